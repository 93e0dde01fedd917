/*
 * Drives the vertical home list, whose rows are a header, nested horizontal lists and a footer.
 * getItemViewType maps each position to one of three type codes, and onCreateViewHolder inflates
 * the matching holder. onBindViewHolder either fills the header or uses Gson to turn the first
 * child of a HomeItemBean into a typed card list. Banner and scene rows get a fresh horizontal
 * layout manager, spacing decoration and nested adapter on every bind. Their taps go to one
 * HomeListActionListener with the outer row position added.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belbenia.old.white.happy.common.bean.HomeCardItem;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeItemBean;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order. The constructor stores the caller's list itself, so later changes to
     * it show up after a notify call.
     */
    private List<HomeItemBean> items;
    /**
     * One Gson instance reused to parse every card JSON object.
     */
    private Gson gson = new Gson();
    private HomeListActionListener listener;

    public interface HomeListActionListener {
        void onBannerClick(int rowPosition, int itemPosition, HomeCardItem item);

        void onSceneClick(int rowPosition, int itemPosition, SceneDetail item);

        void onHeaderClick(int itemPosition);
    }

    public HomeListAdapter(ArrayList<HomeItemBean> cardItems) {
        items = cardItems;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeItemBean item = items.get(position);
        if (holder instanceof HomeHeaderHolder) {
            bindHeaderRow(item, (HomeHeaderHolder) holder);
        } else if (holder instanceof HomeListHolder && item != null && item.items != null && item.items.size() != 0) {
            HomeItemBean.HomeItemChildBean childItem = item.items.get(0);
            if (childItem == null)
                return;
            String title = childItem.title;
            // The bean's position string picks the card type: banner parses each JsonObject into a
            // HomeCardItem, and scene into a SceneDetail. Any other value leaves the row unbound.
            if (TextUtils.equals(item.position, "banner")) {
                List<JsonObject> cardsArray = childItem.list;
                List<HomeCardItem> cardItems = new ArrayList<>();
                for (int i = 0; i < cardsArray.size(); i++) {
                    cardItems.add(gson.fromJson(cardsArray.get(i), HomeCardItem.class));
                }
                bindBannerRow(title, cardItems, (HomeListHolder) holder, position);
            } else if (TextUtils.equals(item.position, "scene")) {
                List<JsonObject> cardsArray = childItem.list;
                List<SceneDetail> sceneDetails = new ArrayList<>();
                for (int i = 0; i < cardsArray.size(); i++) {
                    sceneDetails.add(gson.fromJson(cardsArray.get(i), SceneDetail.class));
                }
                bindSceneRow(title, sceneDetails, (HomeListHolder) holder, position, item.code);
            }
        }
    }

    /**
     * Sets the title as given, even if empty, then installs a new horizontal manager, decoration
     * and HomeItemAdapter, so each rebind replaces the nested list's state.
     */
    private void bindBannerRow(String title, List<HomeCardItem> cardItems, HomeListHolder holder, int position) {
        holder.title.setText(title);
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false);
        holder.list.setLayoutManager(manager);
        // A recycled holder keeps the decorations from its earlier bind, and RecyclerView adds the
        // offsets of all decorations together. Clearing comes before adding the new one so spacing
        // does not grow.
        clearDecorations(holder.list);
        HomeListDecoration decoration = new HomeListDecoration(DensityUtil.dpToPx(20), DensityUtil.dpToPx(14));
        holder.list.addItemDecoration(decoration);
        HomeItemAdapter adapter = new HomeItemAdapter(holder.itemView.getContext(), cardItems);
        adapter.setListener(new HomeItemAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(int cardIndex, HomeCardItem item) {
                if (listener != null) {
                    // position is the outer row index; cardIndex is the tapped card within that
                    // row.
                    listener.onBannerClick(position, cardIndex, item);
                }
            }
        });
        holder.list.setAdapter(adapter);
    }

    private void bindSceneRow(String title, List<SceneDetail> sceneDetails, HomeListHolder holder, int position, String code) {
        if (!TextUtils.isEmpty(title)) {
            holder.title.setText(title);
        }
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false);
        holder.list.setLayoutManager(manager);
        clearDecorations(holder.list);
        HomeListDecoration decoration = new HomeListDecoration(DensityUtil.dpToPx(20), DensityUtil.dpToPx(14));
        holder.list.addItemDecoration(decoration);
        // A null or empty code becomes empty so startsWith cannot throw. An empty code never
        // matches the prefix, so paid scenes are then removed.
        if (TextUtils.isEmpty(code)) code = "";
        // Only rows whose code starts with this prefix keep paid scenes. For example,
        // camera_scenes_pro_bytedance_x keeps them, while camera_scenes_x drops every isPaid
        // entry.
        boolean keepPro = code.startsWith("camera_scenes_pro_bytedance");
        if (!keepPro && sceneDetails != null) {
            // Removing through the iterator avoids ConcurrentModificationException. The list was
            // built fresh in onBindViewHolder, so filtering it leaves the bean's JSON untouched.
            Iterator<SceneDetail> it = sceneDetails.iterator();
            while (it.hasNext()) {
                SceneDetail sceneDetail = it.next();
                if (sceneDetail.isPaid) {
                    it.remove();
                }
            }
        }
        HomeItem2Adapter adapter = new HomeItem2Adapter(holder.itemView.getContext(), sceneDetails);
        adapter.setListener(new HomeItem2Adapter.HomeItem2ClickListener() {
            @Override
            public void onItemClick(int index, SceneDetail item) {
                if (listener != null) {
                    listener.onSceneClick(position, index, item);
                }
            }
        });
        holder.list.setAdapter(adapter);
    }

    /**
     * The item is not read; the header content comes from HomeHeaderHolder, and each image reports
     * its fixed index 0, 1 or 2.
     */
    private void bindHeaderRow(HomeItemBean item, HomeHeaderHolder headerHolder) {
        headerHolder.bindImages(headerHolder.itemView);
        headerHolder.headerImageOne.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderClick(0);
            }
        });
        headerHolder.headerImageTwo.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderClick(1);
            }
        });
        headerHolder.headerImageThree.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderClick(2);
            }
        });
    }

    private void clearDecorations(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            recyclerView.removeItemDecoration(decoration);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * With five rows: 0 is 111 (header), 1 to 3 are 112 (list), 4 is 113 (footer). Position 1
     * always maps to 112, so two rows give no footer, and a single row is only the header.
     */
    @Override
    public int getItemViewType(int position) {
        // 按位置判断布局：首项为头部，最后一项（第二项除外）为底部，其余为列表
        if (position == 0) {
            return 111;
        } else if (position == 0 || position == 1) {
            return 112;
        } else if (items != null && position == items.size() - 1){
            return 113;
        } else {
            return 112;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type code other than 111 and 112 inflates the footer, which covers 113 from
        // getItemViewType.
        if(viewType == 111) {
            return new HomeHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_header, parent, false));
        } else if (viewType == 112) {
            return new HomeListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false));
        } else {
            return new HomeFootHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_foot, parent, false));
        }
    }

    /**
     * Bound rows read the listener field at tap time, so a listener set later still applies to
     * them.
     */
    public void setListener(HomeListActionListener listener) {
        this.listener = listener;
    }
}
