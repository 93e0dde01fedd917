/*
 * Shows filter scenes in a RecyclerView as thumbnail rows plus a cancel row, which is marked by
 * the uuid "filter_cancel_mark". Binding a filter row draws its thumbnail, name, pro and collected
 * badges and selection, and starts a SceneZipDownloader download for an item not yet available.
 * The download callbacks update the item's status and rebind the row through refreshItem, which
 * defers the rebind while the RecyclerView is mid-layout. Clicks, long-press collection toggles
 * and cancel clicks go to FilterActionListener, and collection is also written to
 * CollectFilterDbManager. selectPosition moves the highlight with rebinds, whereas the setters
 * only store values.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.FileUtils;
import com.belbenia.old.white.happy.db.CollectFilterDbManager;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneZipDownloader;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder.FilterHolder;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter {

    private ArrayList<FilterSceneItem> items;
    /**
     * -1 means no filter is selected.
     */
    private int selectedPosition = -1;
    private RequestOptions requestOptions = new RequestOptions();
    private FilterActionListener listener;
    private Context context;
    /**
     * Kept so refreshItem can check whether a layout is in progress; when it is null, refreshItem
     * does nothing.
     */
    private RecyclerView recyclerView;
    /**
     * Passed to FilterHolder.updateTextColor on every bind.
     */
    private int mode;
    @ColorInt
    private int cancelTextColor;
    @DrawableRes
    private int cancelIconRes;

    /**
     * True only when an md5 is given and the file at filePath is missing or empty. Example: an
     * empty md5 gives false whatever the file. A non-empty md5 with a 0-byte file gives true.
     */
    public static boolean needsDownload(String totalMd5, String filePath) {
        if (!TextUtils.isEmpty(totalMd5)) {
            boolean oriExists = FileUtils.isFileExists(filePath);
            if (!oriExists || FileSizeUtils.getSize(FileUtils.getFileByPath(filePath)) <= 0) {
                return true;
            }
        }
        return false;
    }

    public FilterAdapter(Context context, RecyclerView recyclerView, ArrayList<FilterSceneItem> items, int mode, FilterActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        // Thumbnails are loaded with the options assigned last: 4dp rounded corners, resized to
        // 42dp square.
        RoundedCorners transformation = new RoundedCorners(DensityUtil.dp2px(4f));
        int p30 = DensityUtil.dp2px(42f);
        RequestOptions options = requestOptions
                .centerCrop()
                .skipMemoryCache(false)
                .placeholder(R.style.Animation_AppCompat_DropDownUp);

        requestOptions = RequestOptions.bitmapTransform(transformation).override(p30, p30);
        this.mode = mode;

        // These are the default cancel-row colour and icon; the setters below replace them for
        // later binds.
        cancelTextColor = ContextCompat.getColor(context, com.sweet.foryou.camera.R.color.tab_tv_select);
        cancelIconRes = com.sweet.foryou.camera.R.drawable.ic_cancel_filter_black;

    }

    /**
     * RecyclerView throws if it is notified while computing layout, for example from a call made
     * during a bind. In that case the notification is posted to run afterwards.
     */
    private void refreshItem(int position) {
        if (recyclerView != null) {
            boolean computingLayout = recyclerView.isComputingLayout();
            if (!computingLayout) {
                notifyItemChanged(position);
            } else {
                recyclerView.post(() -> {
                    notifyItemChanged(position);
                });
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The cancel row is recognised by its uuid: 1 picks the cancel layout, 0 the filter
        // layout.
        if (TextUtils.equals(items.get(position).getUuid(), "filter_cancel_mark")) {
            return 1;
        }
        return 0;
    }

    public void setCancelIconRes(@DrawableRes int cancelIconRes) {
        this.cancelIconRes = cancelIconRes;
    }

    public void setCancelTextColor(@ColorInt int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, int position) {
        if (holder2 instanceof FilterHolder) {

            if (getItemViewType(position) == 0) {
                FilterHolder holder = (FilterHolder) holder2;
                FilterSceneItem item = items.get(position);
                // The text colour depends on mode and on whether this row is the selected one.
                holder.updateTextColor(context, mode, selectedPosition, position, item.tabColor);
                String imagePath = item.getImagePath();
                // The selection cover and state are set only when the item has an image path.
                if (!TextUtils.isEmpty(imagePath)) {
                    ((RequestBuilder) Glide.with(holder.thumbImage)
                            .asBitmap()
                            .error(com.sweet.foryou.camera.R.drawable.pose_default_load)
                            .load(imagePath)
                            .apply(requestOptions)
                            .placeholder(com.sweet.foryou.camera.R.drawable.pose_default_load)
                    ).into(holder.thumbImage);
                    if (selectedPosition == position) {
                        holder.thumbImage.setSelectedCoverColor(item.tabColor);
                        holder.thumbImage.setSelectedState(true, 1);
                    } else {
                        holder.thumbImage.setSelectedState(false, 1);
                    }
                }
                if (listener != null && listener.isCollected(item)) {
                    holder.collectImage.setVisibility(View.VISIBLE);
                } else {
                    holder.collectImage.setVisibility(View.GONE);
                }
                if (item.isNeedPay()) {
                    holder.proImage.setVisibility(View.VISIBLE);
                } else {
                    holder.proImage.setVisibility(View.GONE);
                }
                holder.descText.setText(item.getName());
                // Only downloaded items (status 1) can be collected. The badge is toggled directly
                // on this holder without a rebind, the database is updated, and onCollectChanged
                // gets the new state. With no listener the press is consumed and nothing changes.
                holder.clickView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (item.status != 1) {
                            return false;
                        }
                        if (listener != null) {
                            boolean onCollect = listener.isCollected(item);
                            if (onCollect) {
                                listener.onCancelCollect(item);
                                holder.collectImage.setVisibility(View.GONE);
                                CollectFilterDbManager.getInstance().deleteByUid(item.getUuid());
                            } else {
                                listener.onCollect(item);
                                holder.collectImage.setVisibility(View.VISIBLE);
                                CollectFilterDbManager.getInstance().insert(item.getUuid());
                            }
                            listener.onCollectChanged(!onCollect, item, position);
                        }
                        return true;
                    }
                });
                // The tapped row is highlighted directly on its holder. The previously selected
                // row, including this same row when tapped again, is rebound to clear or redraw
                // it, and the listener is told last. Example: with row 3 selected, a tap on row 7
                // highlights row 7, rebinds row 3 and calls onItemClick(item, 7).
                holder.clickView.setOnClickListener(v -> {
                    int copyOld = selectedPosition;
                    selectedPosition = position;
                    if (position != -1) {
                        holder.thumbImage.setSelectedCoverColor(item.tabColor);
                        holder.thumbImage.setSelectedState(true, 1);
                        holder.updateTextColor(context, mode, selectedPosition, position, item.tabColor);
                    }
                    if (copyOld != -1) {
                        notifyItemChanged(copyOld);
                    }
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                });
                // Status 3 (failed) shows the download icon and status 1 shows neither indicator.
                // Any other status is set to 2 and a download starts. Progress shows until a
                // callback sets the status to 3 or 1 and rebinds the row.
                if (item.status == 3) {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.VISIBLE);
                } else if (item.status != 1) {
                    item.status = 2;
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.downloadImage.setVisibility(View.GONE);
                    SceneZipDownloader.getInstance()
                            .download(item, new DownloadCallback() {
                                @Override
                                public void onFailure(int code, String message) {
                                    item.status = 3;
                                    refreshItem(position);
                                }

                                @Override
                                public void onSuccess() {
                                    // On success, the uuid and version are recorded in
                                    // NoxCleanerDbManager before the item is marked 1.
                                    NoxCleanerDbManager.getInstance()
                                            .saveFilterNetDownloadDetail(new FilterNetDownloadDetail(item.getUuid(), item.getVersion(), ""
                                                    , ""));
                                    item.status = 1;
                                    refreshItem(position);

                                }
                            });
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.downloadImage.setVisibility(View.GONE);
                }
            } else {
                // For the cancel row, the icon and text colour come from the fields the setters
                // change, and a click only calls onCancelClick.
                FilterHolder holder = (FilterHolder) holder2;
                holder.cancelImage.setImageResource(cancelIconRes);
                holder.cancelDescText.setTextColor(cancelTextColor);
                holder.clickView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (listener != null) {
                            listener.onCancelClick();
                        }
                    }
                });
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts use FilterHolder; for the cancel layout, only cancelImage, cancelDescText
        // and clickView are bound.
        if (viewType == 1) {
            return new FilterHolder(LayoutInflater.from(context).inflate(com.sweet.foryou.camera.R.layout.item_filter_cancel, parent, false));
        }
        return new FilterHolder(LayoutInflater.from(context).inflate(com.sweet.foryou.camera.R.layout.item_filter2, parent, false));
    }

    /**
     * Moves the highlight and rebinds the new row, then the old one, through refreshItem. Passing
     * -1 clears the selection and rebinds only the old row.
     */
    public void selectPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (position != -1) {
            refreshItem(position);
        }
        if (oldPosition != -1) {
            refreshItem(oldPosition);
        }
    }

    /**
     * Receives item clicks, the cancel click and collection changes, and answers isCollected on
     * every bind.
     */
    public interface FilterActionListener {
        void onCollectChanged(boolean isCollect, FilterSceneItem item, int position);
        void onCancelCollect(FilterSceneItem item);
        void onCollect(FilterSceneItem item);
        boolean isCollected(FilterSceneItem item);

        void onItemClick(FilterSceneItem item, int position);

        void onCancelClick();

    }
}
