/*
 * Shows effect props in a RecyclerView, usually a grid, with three row kinds: normal effects, a
 * delete entry whose uid equals BaseEffect.UID_ITEM_DELETE, and, when addMode is 1, one blank
 * full-width row after the list. Bound rows show the download state, pro, music and collected
 * badges, and load their thumbnail with Glide. The highlighted row follows the uid returned by
 * PropActionListener.getCurrentUid, while selectedPosition is kept separately through clicks and
 * updateSelection. Clicks go to the listener, long-presses toggle collection in
 * CollectSceneDbManager, and the delete entry opens StickManagerActivity. setItems and
 * removeEffects change the list without notifying, so the caller must refresh afterwards.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.db.CollectSceneDbManager;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.SingleClickListener;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder.BlankHolder;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder.FaceUPropHolder;
import com.belbenia.old.white.happy.module.other.StickManagerActivity;
import com.belbenia.old.white.happy.module.utils.EffectCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FaceUPropAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list passed to setItems by reference, so removeEffects edits the caller's list.
     */
    private List<BaseEffect> items = new ArrayList<>();
    private Context context;
    private RequestOptions requestOptions = new RequestOptions();
    private int theme;
    private PropActionListener listener;
    /**
     * -1 when nothing is selected; binding does not read it, because highlighting comes from the
     * listener's current uid.
     */
    private int selectedPosition = -1; // Stores the index of the selected item
    private int addMode;  // 1 appends a blank row after the items
    public FaceUPropAdapter(Context context, int addMode) {
        this.context = context;
        this.addMode = addMode;
        // requestOptions ends up as a bitmap transform with 4dp rounded corners, and that is what
        // onBindViewHolder applies to thumbnails.
        RoundedCorners transformation = new RoundedCorners(DensityUtil.dp2px(4f));
        RequestOptions options = requestOptions
                .centerCrop()
                .skipMemoryCache(false)
                .error(R.drawable.bloom_placeholder_layer);

        requestOptions = RequestOptions.bitmapTransform(transformation);
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with addMode 1 give 6 rows, and the last one, at position 5, is the
        // blank row.
        if(addMode==1){
            return items.size()+1;
        }
        return items.size();
    }
    @Override
    public int getItemViewType(int position) {
        // 112 is the blank trailing row, 113 the delete entry and 111 a normal effect. The blank
        // check comes first because that position has no backing item, and items.get would throw
        // there.
        if(addMode==1&&position>=items.size()){
            return 112;
        }
        BaseEffect baseEffect = items.get(position);
        if (TextUtils.equals(baseEffect.uid, BaseEffect.UID_ITEM_DELETE)) {
            return 113;
        }
        return 111;
    }
    public void clearSelection(){
        selectedPosition=-1;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
    public void setItems(List<BaseEffect> items) {
        this.items = items;
    }

    public void setListener(PropActionListener listener) {
        this.listener = listener;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * Sets selectedPosition to the index of the first item whose uid equals the listener's current
     * uid. It becomes -1 if that uid is empty or not found. Nothing changes when the listener or
     * the list is null, and no rebind is requested.
     */
    public void updateSelection() {
        if (listener != null && items != null) {
            String uid = listener.getCurrentUid();
            int selected = -1;
            if (!TextUtils.isEmpty(uid)) {
                for (int i = 0; i < items.size(); i++) {
                    BaseEffect item = items.get(i);
                    if (TextUtils.equals(item.uid, uid)) {
                        selected = i;
                        break;
                    }
                }
            }
            selectedPosition = selected;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            // Only a GridLayoutManager gets this lookup; other layout managers are left as they
            // are.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType=getItemViewType(position);
                    // the blank row spans the whole width
                    if(itemViewType==112){
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The blank row has nothing to bind.
        if(holder instanceof BlankHolder){
            return;
        }
        // The delete entry uses the same holder layout as an effect. Every badge and the progress
        // bar are reset here because a recycled holder may still show another item's state.
        if (TextUtils.equals(items.get(position).uid, BaseEffect.UID_ITEM_DELETE)) {
            FaceUPropHolder holder1 = (FaceUPropHolder) holder;
            if (theme == 1) {
                holder1.thumbImage.setImageResource(com.sweet.foryou.camera.R.drawable.icon_sticker_delete_black);
            } else {
                holder1.thumbImage.setImageResource(com.sweet.foryou.camera.R.drawable.icon_sticker_delete_white);
            }
            holder1.progressBar.setVisibility(View.GONE);
            holder1.progressBar.setSelected(false);
            holder1.downloadImage.setImageResource(com.sweet.foryou.camera.R.drawable.ic_item_download);
            holder1.downloadImage.setVisibility(View.GONE);
            holder1.collectImage.setVisibility(View.GONE);
            holder1.proImage.setVisibility(View.GONE);
            holder1.musicImage.setVisibility(View.GONE);
            holder1.clickView.setOnClickListener(new SingleClickListener(350) {
                @Override
                public void onSingleClick(View view) {
                String uid = listener.getCurrentUid();
                // Example: with items [X, A] and A current, size is 2 and uid equals
                // items.get(1).uid, so the click is ignored. With [X, A, B] the manager opens.
                int size = items.size();
                if (size <= 1) {
                    return;
                }
                // 已选最后一个，不做再删除
                if (size == 2 && !TextUtils.isEmpty(uid) && uid.equals(items.get(1).uid)) {
                    return;
                }
                // Only an Activity context can start the manager. A copy of the list is put into
                // EffectCache for it, and the result comes back to that Activity's
                // onActivityResult with request code 145.
                if (context instanceof Activity) {
                    EffectCache.setEffects(new ArrayList<>(items));
                    AnalyticsLogger.getInstance().logEvent("sticker_my_delete");
                    Intent newIntent = new Intent(context, StickManagerActivity.class);
                    newIntent.putExtra("current_select_uid", uid);
                    ((Activity) context).startActivityForResult(newIntent, 145);
                    ((Activity) context).overridePendingTransition(com.sweet.foryou.camera.R.anim.enter_anim,
                            com.sweet.foryou.camera.R.anim.out_anim);
                }
                }
            });
            return;
        }
        BaseEffect baseEffect = items.get(position);
        FaceUPropHolder holder1 = (FaceUPropHolder) holder;
        if (baseEffect == null) {
            return;
        }
        // Status 2 shows the progress bar, 0 the download icon and 3 the error icon. Any other
        // value, such as 1 (the only status that allows long-press collecting), hides both.
        if (baseEffect.status == 2) {
            holder1.progressBar.setVisibility(View.VISIBLE);
            holder1.progressBar.setSelected(true);
            holder1.downloadImage.setVisibility(View.GONE);
        } else if (baseEffect.status == 0) {
            holder1.progressBar.setVisibility(View.GONE);
            holder1.progressBar.setSelected(false);
            holder1.downloadImage.setImageResource(com.sweet.foryou.camera.R.drawable.ic_item_download);
            holder1.downloadImage.setVisibility(View.VISIBLE);
        } else if (baseEffect.status == 3) {
            holder1.progressBar.setVisibility(View.GONE);
            holder1.progressBar.setSelected(false);
            holder1.downloadImage.setImageResource(com.sweet.foryou.camera.R.drawable.ic_download_error);
            holder1.downloadImage.setVisibility(View.VISIBLE);
        } else {
            holder1.progressBar.setVisibility(View.GONE);
            holder1.progressBar.setSelected(false);
            holder1.downloadImage.setImageResource(com.sweet.foryou.camera.R.drawable.ic_item_download);
            holder1.downloadImage.setVisibility(View.GONE);
        }

        holder1.thumbImage.setShowNotify(baseEffect.showNotify);

        String imageUrl = baseEffect.imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            Context mContext = context;

            // The placeholder shown while Glide loads is a theme-dependent colour with 25px
            // corners.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(context.getResources().getColor(theme == 1 ? R.color.abc_tab_indicator_mtrl_alpha : R.color.abc_tab_indicator_material));
            drawable.setCornerRadius(25);
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            ((RequestBuilder) Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(requestOptions)
                    .placeholder(drawable))
                    .into(holder1.thumbImage);

        } else {
            // Without a URL a fixed placeholder is shown and no load is started.
            holder1.thumbImage.setImageResource(R.drawable.bloom_placeholder_layer);
        }
        // The highlight follows the listener's current uid rather than selectedPosition. With no
        // listener, the uid compared is the empty string.
        if (TextUtils.equals(listener != null ? listener.getCurrentUid() : "", baseEffect.uid)) {
            holder1.thumbImage.setSelectedState(true, 2);
        } else {
            holder1.thumbImage.setSelectedState(false, 2);
        }
        if (listener != null && listener.isCollected(baseEffect)) {
            holder1.collectImage.setVisibility(View.VISIBLE);
        } else {
            holder1.collectImage.setVisibility(View.GONE);
        }
        if (baseEffect.isPaid) {
            holder1.proImage.setVisibility(View.VISIBLE);
        } else {
            holder1.proImage.setVisibility(View.GONE);
        }
        holder1.musicImage.setVisibility(baseEffect.hasAudio ? View.VISIBLE : View.GONE);

        // Reports the click with the position from this bind, records it as selectedPosition, and
        // rebinds every row so each is redrawn against the current uid.
        holder1.clickView.setOnClickListener(new SingleClickListener(350) {
            @Override
            public void onSingleClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder1.clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only items with status 1 can be collected; returning false leaves the long-press
                // unconsumed.
                if (baseEffect == null || baseEffect.status != 1) {
                    return false;
                }
                // An uncollected item is logged, inserted into CollectSceneDbManager and passed to
                // onCollect. A collected one is logged, deleted by uid and passed to
                // onCancelCollect. The row is then rebound so its badge updates.
                boolean collected = listener != null && listener.isCollected(baseEffect);
                if (!collected) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", baseEffect.uid);
                    AnalyticsLogger.getInstance()
                            .sendEvent("click_add_collect_scene", bundle);
                    CollectSceneDbManager.getInstance().insert(baseEffect.uid);
                    if (listener != null) {
                        listener.onCollect(baseEffect);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", baseEffect.uid);
                    AnalyticsLogger.getInstance()
                            .sendEvent("click_cancel_collect_scene", bundle);
                    CollectSceneDbManager.getInstance().deleteByUid(baseEffect.uid);
                    if (listener != null) {
                        listener.onCancelCollect(baseEffect);
                    }
                }
                notifyItemChanged(position);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types 111 and 113 share the same holder and layout; onBindViewHolder tells them apart by
        // uid.
        if(viewType==112){
            viewHolder= new BlankHolder(LayoutInflater.from(parent.getContext()).inflate(com.sweet.foryou.camera.R.layout.item_blank, parent, false));
        }else if(viewType==113){
            viewHolder= new FaceUPropHolder(LayoutInflater.from(parent.getContext()).inflate(com.sweet.foryou.camera.R.layout.item_faceuprop, parent, false));
        }else{
            viewHolder=new FaceUPropHolder(LayoutInflater.from(parent.getContext()).inflate(com.sweet.foryou.camera.R.layout.item_faceuprop, parent, false));
        }
        return viewHolder;
    }

    /**
     * Supplies the collection state and the current uid, which every bind reads, and receives
     * clicks and collection changes.
     */
    public interface PropActionListener {
        boolean isCollected(BaseEffect pose);

        void onItemClick(View view, int position);

        void onCollect(BaseEffect baseEffect);

        void onCancelCollect(BaseEffect baseEffect);

        String getCurrentUid();
    }

    /**
     * Removes every item whose uid is in effects, resetting its status to 0 first. Removing
     * through the iterator avoids a ConcurrentModificationException. No rebind is requested.
     */
    public void removeEffects(List<String> effects) {
        if (items == null || effects == null) {
            return;
        }
        Iterator<BaseEffect> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseEffect effect = iterator.next();
            if (effects.contains(effect.uid)) {
                effect.setStatus(0);
                iterator.remove();
            }
        }
    }
}
