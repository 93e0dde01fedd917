package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.p.d.w;
import com.bumptech.glide.p.f_2;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.bean.GifyouFace;

import java.util.List;

public class GifYouIndicateAdapter extends RecyclerView.Adapter<GifIndicateHolder> {
    private f_2 options = new f_2();
    private List<GifyouFace> faces;

    public GifYouIndicateAdapter(List<GifyouFace> faces) {
        w circleCrop = new w(DensityUtil.dpToPx(60));
        f_2 options = this.options.d()
                                  .n0(false)
                                  .j(R.style.Animation_AppCompat_DropDownUp);
        this.options = f_2.u0(circleCrop);
        this.faces = faces;
    }

    @Override
    public void onBindViewHolder(@NonNull GifIndicateHolder holder, int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(holder.itemView.getResources().getColor(R.drawable.abc_tab_indicator_mtrl_alpha));
        drawable.setCornerRadius(DensityUtil.dpToPx(60));
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        String gif;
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
            if (this.faces.size()==2) {
                if(position==0){
                    gif = faces.get(1).outSidePath;
                }else{
                    gif = faces.get(0).outSidePath;
                }
            }else{
                gif = faces.get(0).outSidePath;
            }
        }

        Glide.with(holder.itemView)
                               .j()
                               .L0(gif)
                               .a(options)
                               .f0(drawable)
                               .F0(holder.image);

    }

    @NonNull
    @Override
    public GifIndicateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GifIndicateHolder(LayoutInflater.from(parent.getContext())
                                                   .inflate(com.sweet.foryou.camera.R.layout.item_gif_indicate, parent, false));
    }

    @Override
    public int getItemCount() {
        if (faces == null) {
            return 0;
        } else if (faces.size() <= 3) {
            return faces.size();
        } else {
            return 3;
        }
    }
}
