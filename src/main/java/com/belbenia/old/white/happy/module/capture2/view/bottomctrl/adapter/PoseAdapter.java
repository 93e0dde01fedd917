/*
 * Shows poses in a RecyclerView, loading each thumbnail from bundled assets or a remote URL, and
 * keeps a single selected index. Binding drives the download state. A remote pose that is not yet
 * downloaded and has a zip URL is marked in progress and handed to PoseZipDownloader. The
 * downloader's callback stores the result on the bean and refreshes the row through
 * notifyItemSafely. Taps, selectPosition and selectByUid all change selectedPosition and redraw
 * the affected rows. Only taps and selectPosition also report the pose to the listener.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.common.bean.pose.PoseNetData;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.PoseZipDownloader;
import com.sweet.foryou.camera.R;

import java.util.List;

/**
 * 姿势adapter
 */

public class PoseAdapter extends RecyclerView.Adapter<PoseAdapter.PoseViewHolder> {

    public interface OnPoseSelectedListener {
        void onPoseSelected(PoseNetData.PoseBean pose, int position);
    }

    /**
     * -1 means no pose is selected, and it is also the starting value.
     */
    private int selectedPosition = -1;
    private List<PoseNetData.PoseBean> poseList;
    private OnPoseSelectedListener listener;
    private Context context;
    private RecyclerView recyclerView;

    public PoseAdapter(Context context, RecyclerView recyclerView, List<PoseNetData.PoseBean> poses, int selectedPoseDefaultIndex, OnPoseSelectedListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.poseList = poses;
        this.listener = listener;
    }

    /**
     * 根据UID查找PoseBean和位置
     * @param uid 姿势的唯一标识
     * @return Pair<position, PoseBean>，如果未找到返回null
     */
    private Pair<Integer, PoseNetData.PoseBean> findPoseByUid(String uid) {
        // A null or empty uid, or a missing list, is treated as no match.
        if (TextUtils.isEmpty(uid) || poseList == null) {
            return null;
        }
        
        int itemCount = poseList.size();
        if (itemCount == 0) {
            return null;
        }
        // A linear scan that returns the first pose whose uid matches, so later duplicates are
        // never found.
        for (int i = 0; i < itemCount; i++) {
            PoseNetData.PoseBean pose = poseList.get(i);
            if (TextUtils.equals(uid, pose.uid)) {
                return new Pair<>(i, pose);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return poseList != null ? poseList.size() : 0;
    }

    /**
     * Only resets the index and redraws no row, so a highlighted row keeps its marker until it is
     * next bound.
     */
    public void clearSelection() {

        selectedPosition = -1;
    }

    public String getSelectedUid() {
        // Returns "" when nothing is selected or when the stored index is past the end of the
        // list.
        if (selectedPosition != -1 && selectedPosition < getItemCount()) {
            PoseNetData.PoseBean selectedPose = poseList.get(selectedPosition);
            return selectedPose.uid;
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull PoseViewHolder holder, int position) {
        PoseNetData.PoseBean poseBean = poseList.get(position);
        if (poseBean.localFlag) {
            String assetUrl = "file:///android_asset/pose/" + poseBean.uid;
            Glide.with(context)
                    .load(assetUrl + ".png")
                    .placeholder(R.drawable.pose_default_load).into(holder.poseImage);
        } else {
            Glide.with(context)
                    .load(poseBean.imageUrl)
                    .placeholder(R.drawable.pose_default_load).into(holder.poseImage);
        }
        if (selectedPosition == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        // 状态：1 已下载，2 下载中，3 下载失败
        if (poseBean.status == 3) {
            holder.loadingView.setVisibility(View.GONE);
            holder.downloadView.setVisibility(View.VISIBLE);
        } else if (poseBean.status == 1 || poseBean.localFlag || TextUtils.isEmpty(poseBean.zipUrl)) {
            holder.loadingView.setVisibility(View.GONE);
            holder.downloadView.setVisibility(View.GONE);
        } else {
            // Marks the pose in progress and starts the zip download. The callbacks below write
            // the result back into the same bean.
            poseBean.status = 2;
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.downloadView.setVisibility(View.GONE);
            PoseZipDownloader.getInstance().download(context, poseBean.uid, poseBean.zipUrl, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    poseBean.status = 1;
                    // Refreshes the position captured at bind time, using the path that tolerates
                    // a layout pass.
                    notifyItemSafely(position);
                }
                @Override
                public void onFailure(int errorCode, String message) {
                    poseBean.status = 3;
                    notifyItemSafely(position);
                }
            });
        }
        // Sets the marker on this holder directly and redraws only the previous row. For example,
        // tapping row 3 while row 1 is selected shows row 3's marker at once, and row 1 is rebound
        // to hide its marker.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastSelected = selectedPosition;

                selectedPosition = position;

                if (selectedPosition != -1) {
                    holder.selectView.setVisibility(View.VISIBLE);
                }

                if (lastSelected != -1) {
                    notifyItemChanged(lastSelected);
                }

                if (listener != null) {
                    listener.onPoseSelected(poseBean, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public PoseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pose_item_view, parent, false);
        return new PoseViewHolder(view);
    }

    /**
     * Calling notifyItemChanged while the RecyclerView computes layout is not allowed, so in that
     * case the change is posted to run later. Without a RecyclerView, nothing is refreshed.
     */
    public void notifyItemSafely(int position) {
        if (recyclerView != null) {
            if (!recyclerView.isComputingLayout()) {
                notifyItemChanged(position);
            } else {
                recyclerView.post(() -> notifyItemChanged(position));
            }
        }
    }

    public class PoseViewHolder extends RecyclerView.ViewHolder {
        public ImageView poseImage;
        public ImageView downloadView;
        public ImageView selectView;
        public ProgressBar loadingView;

        public PoseViewHolder(View itemView) {
            super(itemView);
            poseImage = itemView.findViewById(R.id.pose_img_view);
            downloadView = itemView.findViewById(R.id.pose_view_download);
            loadingView = itemView.findViewById(R.id.pose_view_loading);
            selectView = itemView.findViewById(R.id.pose_sel_view);
        }
    }

    public void onSelectionChanged(int newSelectedPosition) {

    }

    /**
     * Any position below the item count is accepted. A position at or above the count returns -1
     * and changes nothing. A position of -1 clears the selection, redraws the old row and skips
     * the listener. Otherwise the old and new rows are redrawn and the listener is told, and the
     * given position is returned.
     */
    public int selectPosition(int position) {
        if (position < getItemCount()) {
            int oldSelectedPosition = selectedPosition;
            selectedPosition = position;

            if (oldSelectedPosition != -1) {
                notifyItemChanged(oldSelectedPosition);
            }
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition);
            }

            if (listener != null && position >= 0) {
                listener.onPoseSelected(poseList.get(position), position);
            }
            
            return position;
        }
        return -1;
    }


    /**
    * 通过UID选中指定姿势
    */
    public int selectByUid(String uid) {
        Pair<Integer, PoseNetData.PoseBean> match = findPoseByUid(uid);
        if (match == null) {
            final int oldSelectedPosition = selectedPosition;
            selectedPosition = -1;
            if (oldSelectedPosition != -1) {
                notifyItemChanged(oldSelectedPosition);
            }
            return -1;
        }
        int newPosition = match.first;
        final int oldSelectedPosition = selectedPosition;
        selectedPosition = newPosition;
        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition);
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        return newPosition;
    }
}
