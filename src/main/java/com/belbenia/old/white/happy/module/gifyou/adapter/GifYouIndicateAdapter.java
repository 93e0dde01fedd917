/*
 * Shows up to three face pictures in an indicator row, in reverse list order. Each bind picks a
 * face path from its position, then Glide loads it as a bitmap with rounded corners into the
 * holder's image. A tinted rounded shape shows until the load finishes. The face list passed in is
 * stored by reference and read again on every count and bind.
 */
package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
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

public class GifYouIndicateAdapter extends RecyclerView.Adapter<GifIndicateHolder> {
    private RequestOptions options = new RequestOptions();
    private List<GifyouFace> faces;

    public GifYouIndicateAdapter(List<GifyouFace> faces) {
        // Corner radius of 60 dp in pixels; the placeholder below uses the same radius, so the
        // image and placeholder share one outline.
        RoundedCorners circleCrop = new RoundedCorners(DensityUtil.dpToPx(60));
        RequestOptions options = this.options.centerCrop()
                                  .skipMemoryCache(false)
                                  .error(R.drawable.gifyou_face_error);
        // The options each load applies round the bitmap's corners with this transform.
        this.options = RequestOptions.bitmapTransform(circleCrop);
        this.faces = faces;
    }

    @Override
    public void onBindViewHolder(@NonNull GifIndicateHolder holder, int position) {
        // A new placeholder shape is built on every bind, in the face background colour with the
        // same 60 dp corners as the loaded image.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(holder.itemView.getResources().getColor(R.color.gifyou_face_bg));
        drawable.setCornerRadius(DensityUtil.dpToPx(60));
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        String gif;
        // With three or more faces the first three appear reversed: position 0 shows faces[2], 1
        // shows faces[1], and 2 (the default branch) shows faces[0]. getItemCount caps the rows at
        // three, so faces past index 2 never appear.
        if (faces.size() >= 3) {
            switch (position) {
                case 0:
                    gif = faces.get(2).outSidePath;
                    break;
                case 1:
                    gif = faces.get(1).outSidePath;
                    break;
                default:
                    gif = faces.get(0).outSidePath;
                    break;
            }
        } else {
            // With two faces the order is also reversed: position 0 shows faces[1] and position 1
            // shows faces[0].
            if (this.faces.size()==2) {
                if(position==0){
                    gif = faces.get(1).outSidePath;
                }else{
                    gif = faces.get(0).outSidePath;
                }
            }else{
                // Only one face is left here, because an empty list gives a count of zero and bind
                // is never called.
                gif = faces.get(0).outSidePath;
            }
        }

        // Binding the request to the cell view ties it to that view's lifecycle, and loading into
        // holder.image replaces any earlier request when a recycled cell is bound again.
        Glide.with(holder.itemView)
                               .asBitmap()
                               .load(gif)
                               .apply(options)
                               .placeholder(drawable)
                               .into(holder.image);

    }

    @NonNull
    @Override
    public GifIndicateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GifIndicateHolder(LayoutInflater.from(parent.getContext())
                                                   .inflate(com.sweet.foryou.camera.R.layout.item_gif_indicate, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. Otherwise the count is the list size capped at three, so 5
        // faces give 3 rows and 2 faces give 2.
        if (faces == null) {
            return 0;
        } else if (faces.size() <= 3) {
            return faces.size();
        } else {
            return 3;
        }
    }
}
