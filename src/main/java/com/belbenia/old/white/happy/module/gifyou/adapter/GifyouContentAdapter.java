/*
 * Lists every face as a selectable picture cell, followed by one extra blank cell at the end. The
 * adapter keeps the selected row index, and binding shows the selection mark only on that row. A
 * tap on another row moves the selection, redraws the old and new rows and reports the tap to the
 * listener. Long presses go to the listener together with the cell view. View type 111 marks the
 * blank cell and 112 a picture cell, and creation and binding both branch on these.
 */
package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.bean.GifyouFace;

import java.util.List;

public class GifyouContentAdapter extends RecyclerView.Adapter {
    private List<GifyouFace> faces;
    /**
     * Starts at 0, so the first face shows as selected until a tap or setSelectedIndex changes it.
     */
    private int selectedIndex = 0;
    private ContentItemListener listener;
    private RequestOptions options = new RequestOptions();

    public GifyouContentAdapter(List<GifyouFace> faces) {
        // Corner radius of 56 dp in pixels, shared by the loaded image and the placeholder shape.
        RoundedCorners circleCrop = new RoundedCorners(DensityUtil.dpToPx(56));
        RequestOptions options = this.options.centerCrop()
                                  .skipMemoryCache(false)
                                  .error(R.drawable.gifyou_face_error);
        // The options each load applies round the bitmap's corners with this transform.
        this.options = RequestOptions.bitmapTransform(circleCrop);
        this.faces = faces;
    }

    /**
     * Loads the face picture, sets the selection mark for this row, and attaches click handlers
     * that capture this row's position, path and face.
     */
    private void bindContent(String gif, GifyouFace face, GifContentHolder holder, int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(holder.itemView.getResources().getColor(R.color.gifyou_face_bg));
        drawable.setCornerRadius(DensityUtil.dpToPx(56));
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        Glide.with(holder.itemView)
                               .asBitmap()
                               .load(gif)
                               .apply(options)
                               .placeholder(drawable)
                               .into(holder.content);

        // Every bind sets the mark's visibility either way, so a recycled cell never keeps the
        // mark from the row it showed before.
        if (selectedIndex == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected does nothing and does not notify the
                // listener.
                if (selectedIndex == position) {
                    return;
                }
                // With row 0 selected, a tap on row 3 stores 3, redraws row 0 to hide its mark and
                // row 3 to show it, then reports index 3.
                int oldSelectedIndex = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(oldSelectedIndex);
                notifyItemChanged(selectedIndex);
                if (listener != null) {
                    listener.onItemClick(position, gif, face);
                }
            }
        });
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position, gif, face, holder.itemView);
                }
                // Returning true consumes the long press, so the tap listener does not also fire
                // when the finger lifts.
                return true;
            }
        });
    }

    /**
     * The blank cell has nothing to fill.
     */
    private void bindBlank() {

    }

    @Override
    public int getItemCount() {
        // One more than the face count for the trailing blank cell, so 4 faces give 5 items with
        // the blank at position 4. A null list gives none.
        return faces == null ? 0 : faces.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the face count, the last item, is the blank cell.
        if (position == faces.size()) {
            return 111;
        } else {
            return 112;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(ContentItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. Rows show the new selection after the caller triggers a rebind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Picture holders come from view type 112, so their position is below faces.size() and
        // faces.get is in range.
        if (holder instanceof GifContentHolder) {
            GifyouFace face = faces.get(position);
            bindContent(face.outSidePath, face, (GifContentHolder) holder, position);
        } else {
            bindBlank();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 111 is the type getItemViewType returns for the trailing blank position.
        if (viewType == 111) {
            return new GifBlankHolder(LayoutInflater.from(parent.getContext())
                                                     .inflate(com.sweet.foryou.camera.R.layout.item_gif_blank, parent, false));
        } else {
            return new GifContentHolder(LayoutInflater.from(parent.getContext())
                                                       .inflate(com.sweet.foryou.camera.R.layout.item_gif_content, parent, false));
        }
    }

    public interface ContentItemListener {
        void onItemLongClick(int index, String gif, GifyouFace face, View itemView);

        void onItemClick(int index, String gif, GifyouFace face);
    }
}
