/*
 * Shows a list of Gifyou items in a RecyclerView, with one footer row after the last item. Each
 * item row owns a GifLoadCallback, which is the GifyouOperator handed to FaceGifManager and
 * GifDownloader. setGifyou starts a download, update builds the GIF from the unpacked path, and
 * open shows the result. While the list is dragged or settling, the static gifLoadEnabled flag
 * holds back downloads and builds. When scrolling stops, every attached item row is prepared
 * again. Callbacks whose uid differs from the row's current item are ignored.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.ScreenUtils;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.gifyou.callback.GifyouOperator;
import com.belbenia.old.white.happy.module.home.widget.LoadingAnimView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifyouListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Gifyou> gifyous;
    /**
     * Static, so a single flag is shared by every adapter and every GifLoadCallback. It is written
     * by the scroll listener and by setGifLoadEnabled.
     */
    public static boolean gifLoadEnabled = true;

    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /*图片最大显示高度*/
    private int maxImageHeight;

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GifyouListAdapter(Activity activity, Fragment fragment, List<Gifyou> list, RecyclerView recyclerView) {
        this.activity = activity;
        this.gifyous = list;
        this.recyclerView = recyclerView;
        // 260dp is converted to pixels once and caps each item's height in resizeItem.
        this.maxImageHeight = DensityUtil.dp2px(260);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.log("onScrollStateChanged newState = " + newState);
                switch (newState) {
                    // Loading is re-enabled before the loop, so rows held back during the scroll
                    // can now proceed. Only attached children are visited, and the footer holder
                    // is skipped by the type check.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        gifLoadEnabled = true;
                        //滑动停止后，让可见的项继续加载
                        for (int i = 0; i < GifyouListAdapter.this.recyclerView.getChildCount(); i++) {
                            View child = GifyouListAdapter.this.recyclerView.getChildAt(i);
                            if (GifyouListAdapter.this.recyclerView.getChildViewHolder(child) instanceof GifHolder) {
                                GifHolder holder = (GifHolder) GifyouListAdapter.this.recyclerView.getChildViewHolder(child);
                                FaceGifManager.getInstance().prepareGifyou(holder.loader);
                            }
                        }
                        break;
                    // Dragging and settling both pause loading. Any other state leaves the flag as
                    // it was.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        gifLoadEnabled = false;
                        break;
                }
            }
        });
    }

    private void resizeItem(Gifyou gifyou, GifHolder gifHolder) {
        // A zero width or height leaves the row's current layout params in place and avoids a
        // division by zero.
        if (gifyou.imageHeight == 0 || gifyou.imageWidth == 0) return;
        int itemWidth = Math.round(ScreenUtils.getScreenWidth() / 2f - DensityUtil.dp2px(4));
        // Keeps the image's aspect ratio. Example: screen 1080px at density 3 gives width
        // round(540 - 12) = 528. A 200x300 image gives round(528 / 200 * 300) = 792, which is
        // clamped to 260dp = 780.
        int itemHeight = Math.round((float) itemWidth / gifyou.imageWidth * gifyou.imageHeight);
        if (itemHeight > maxImageHeight) {
            itemHeight = maxImageHeight;
        }
        // One params object is set on both gifView and clickBg, so they share size and 2dp
        // margins. loadingView gets its own params with the same values.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gifHolder.gifView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        lp.bottomMargin = lp.topMargin = DensityUtil.dp2px(2);
        lp.leftMargin = lp.rightMargin = DensityUtil.dp2px(2);
        gifHolder.gifView.setLayoutParams(lp);
        gifHolder.clickBg.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams lpLoading = (ViewGroup.MarginLayoutParams) gifHolder.loadingView.getLayoutParams();
        lpLoading.width = itemWidth;
        lpLoading.height = itemHeight;
        lpLoading.bottomMargin = lpLoading.topMargin = DensityUtil.dp2px(2);
        lpLoading.leftMargin = lpLoading.rightMargin = DensityUtil.dp2px(2);
        gifHolder.loadingView.setLayoutParams(lpLoading);
    }

    private View createFooterView() {
        return View.inflate(activity, R.layout.gif_list_footer, null);
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows the footer.
        return gifyous.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is type 2 and every data row is type 3; onCreateViewHolder uses the same numbers.
        if (position == gifyous.size()) {
            return 2;
        } else {
            return 3;
        }
    }

    public void setGifLoadEnabled(boolean gifLoadEnabled) {
        GifyouListAdapter.gifLoadEnabled = gifLoadEnabled;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (position == gifyous.size()) {
            // Footer height is fixed at 118dp.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(118f)));
            return;
        }

        GifHolder gifHolder = (GifHolder) holder;
        Gifyou gifyou = gifyous.get(position);
        // The current item is set before openGifyou, so late callbacks for the row's previous item
        // fail the uid checks.
        gifHolder.loader.setCurrentGifyou(gifyou);
        gifHolder.loadingView.setTag(" list " + position);
        // Clears the spinner and image left over from the item this recycled row showed before.
        gifHolder.loadingView.stopAnimation();
        gifHolder.gifView.setImageDrawable(null);

        FaceGifManager.getInstance().openGifyou(activity, gifHolder.loader);
        resizeItem(gifyou, gifHolder);
        boolean isCollect = GifyouRepository.getInstance().isFavorite(gifyou.uid);
        gifHolder.collectView.setVisibility(isCollect ? View.VISIBLE : View.GONE);
        gifHolder.proView.setVisibility(gifyou.isPaid ? View.VISIBLE : View.GONE);
        // The click reports the position captured at bind time.
        gifHolder.clickBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View footerView = createFooterView();
            // Footer holder is a plain wrapper with no state of its own.
            return new RecyclerView.ViewHolder(footerView) {
            };
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_gifyou_layout, parent, false);
            return new GifHolder(activity, itemView);
        }
    }

    /**
     * Each row creates its GifLoadCallback once, tied to this row's gifView and loadingView, and
     * reuses it on every rebind.
     */
    public static class GifHolder extends RecyclerView.ViewHolder {
        private GifImageView gifView;
        public LoadingAnimView loadingView;
        public ImageView collectView;
        private ImageView proView;
        private View clickBg;
        GifLoadCallback loader;

        public GifHolder(Activity activity, @NonNull View itemView) {
            super(itemView);

            gifView = itemView.findViewById(R.id.gifview);
            loadingView = itemView.findViewById(R.id.loading_gifyou_view);
            collectView = itemView.findViewById(R.id.iv_item_gifyou_collect);
            proView = itemView.findViewById(R.id.iv_pro);
            clickBg = itemView.findViewById(R.id.gif_click_bg);
            loader = new GifLoadCallback(activity, gifView, loadingView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int pos = holder.getLayoutPosition();
        // Only the footer gets full span, and only under a StaggeredGridLayoutManager.
        if (pos == gifyous.size()) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    /**
     * All three callbacks first compare the incoming uid with currentGifyou. A null currentGifyou
     * accepts any uid.
     */
    static class GifLoadCallback implements GifyouOperator {
        private Gifyou currentGifyou;
        private GifImageView gifView;
        private LoadingAnimView loadingView;
        private Activity activity;

        public GifLoadCallback(Activity activity, GifImageView gifView, LoadingAnimView loadingView) {
            this.activity = activity;
            this.gifView = gifView;
            this.loadingView = loadingView;
        }

        @Override
        public void setGifyou(Gifyou gifyou) {
            // The spinner starts even when loading is paused, so the row stays in its loading
            // state until the idle pass prepares it again.
            if (currentGifyou != null && !currentGifyou.uid.equals(gifyou.uid)) return;
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.startLoading();
            if (!gifLoadEnabled) {
                Logger.log("downloadGifSrc 拦截 gifyou  = " + gifyou.uid);
                return;//拦截
            }
            // Passes this row's callback, so GifDownloader later calls update on this same row.
            GifDownloader.getInstance().download(gifyou, this);
        }

        @Override
        public Gifyou getGifyou() {
            return currentGifyou;
        }

        @Override
        public void update(String gifyouUid, String localPath) {
            Logger.log("makeGifDrawable gifyou = " + currentGifyou);
            if (currentGifyou != null && !currentGifyou.uid.equals(gifyouUid)) return;
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.startLoading();
            //滑动过程中，拦截制作
            if (!gifLoadEnabled) {
                Logger.log("makeGifDrawable 拦截 uid =" + gifyouUid);
                return;
            }
            Logger.log("makeGifDrawable 制作 load 》》》》 uid =" + gifyouUid);
            // Passes this callback so the built result comes back through open.
            FaceGifManager.getInstance().generateAndOpen(activity, gifyouUid, localPath, this);
        }

        @Override
        public void open(Activity activity, String uid, String localPath) {
            // Hides and stops the spinner before decoding. If the activity is gone, or GifDrawable
            // throws, the row is left with no image.
            if (currentGifyou != null && !currentGifyou.uid.equals(uid)) return;
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
            loadingView.stopAnimation();
            if (!MediaUtils.isActivityGone(activity)) {
                try {
                    GifDrawable gifDrawable = new GifDrawable(localPath);
                    gifView.setImageDrawable(gifDrawable);
                } catch (Throwable e) {
                }
            }
        }

        public void setCurrentGifyou(Gifyou gifyou) {
            currentGifyou = gifyou;
        }
    }
}
