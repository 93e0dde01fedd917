/*
 * Shows preview images in a list whose layout family is chosen by layoutType. The first position
 * gets its own start view type, 11, 21 or 31, so it can use a distinct layout. Cells of types 3
 * and 31 load as animated GIFs with rounded corners, and the rest load as still images. All cells
 * share one placeholder. Every tap reports a single parameterless callback. Static getters supply
 * fixed lists of preview image URLs for the tag, GIF and filter sets.
 */
package com.belbenia.old.white.happy.module.pay.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

public class MemberBottomAdapter extends RecyclerView.Adapter<MemberBottomAdapter.MemberPreviewViewHolder> {
    private List<String> urls;
    private Context context;
    private ItemClickListener listener;
    /**
     * Picks the layout family. Types 2 and 3 have their own layouts, and any other value falls
     * back to the tag layouts.
     */
    private int layoutType = 1;

    public MemberBottomAdapter(Context context, int layoutType, List<String> urls, ItemClickListener listener) {
        this.context = context;
        this.layoutType = layoutType;
        this.urls = urls;
        this.listener = listener;
    }

    /**
     * Each getter builds a new list on every call, so callers can change it freely; this one holds
     * four tag preview images.
     */
    public static List<String> getTagUrls() {
        List<String> links = new ArrayList<>();
        links.add("https://res.assets.example/res/20201102/09a4a0207c1c496c9a525b404099b6e6.png");
        links.add("https://res.assets.example/res/20201102/1e5707eceaa44bea96a76701cff22ebe.png");
        links.add("https://res.assets.example/res/20201102/b9b83baea07349dda2e14d8d8c92cc0e.png");
        links.add("https://res.assets.example/res/20201102/c7012425d4954fedb68daaea8eca3c7f.png");
        return links;
    }

    /**
     * Five GIF preview images, returned in a fresh list.
     */
    public static List<String> getGifUrls() {
        List<String> links = new ArrayList<>();
        links.add("https://res.assets.example/res/20201102/b73caa2bc2ae4b19aaa57e3c07e77c4e.gif");
        links.add("https://res.assets.example/res/20201102/e0d0571521a94afc9ebbcc546d76e143.gif");
        links.add("https://res.assets.example/res/20201102/81d444d6725a4369bd91d33f1b521219.gif");
        links.add("https://res.assets.example/res/20201102/e4b8118f7821450da2e954da5bd82361.gif");
        links.add("https://res.assets.example/res/20201102/737f47d0edf8458bacb060dd689ac027.gif");
        return links;
    }

    /**
     * Ten filter preview images, returned in a fresh list.
     */
    public static List<String> getFilterUrls() {
        List<String> links = new ArrayList<>();
        links.add("https://res.assets.example/res/20201102/0c22392a388c4bcca3abb0c27d6f3c63.png");
        links.add("https://res.assets.example/res/20201102/625c7a48904f46c7a1e684aed0ec4feb.png");
        links.add("https://res.assets.example/res/20201102/dea3211bd1f74655ac0be368279b1a6d.png");
        links.add("https://res.assets.example/res/20201102/7aeb3bfb65fe4505a53968a68c0eb3c0.png");
        links.add("https://res.assets.example/res/20201102/3dacaa6a688c448dba962fac366af1df.png");
        links.add("https://res.assets.example/res/20201102/1a45c2ad6e7a4d26b77ca5712c839914.png");
        links.add("https://res.assets.example/res/20201102/f7a25ab6aec0410fa1c87b0e9b1716d6.png");
        links.add("https://res.assets.example/res/20201102/dbe14c0bf7104b90b6a756acbff45679.png");
        links.add("https://res.assets.example/res/20201102/6d3466bddf094e7ca2be530c712c98fa.png");
        links.add("https://res.assets.example/res/20201102/ed509c05e9ce435fbfa52c1a5785f402.png");
        return links;
    }

    @Override
    public int getItemCount() {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The first item uses the "start" variant of the layout
        if (position == 0) {
            switch (layoutType) {
                case 2:
                    return 21;
                case 3:
                    return 31;
                default:
                    return 11;
            }
        }
        return layoutType;
    }

    @NonNull
    @Override
    public MemberPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 11 gets the tag start layout, while 1 or any unlisted type, such as 5, falls to
        // member_type_tag.
        switch (viewType) {
            case 2:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.member_type_filter, parent, false));
            case 21:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.member_type_filter_start, parent, false));
            case 3:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.member_type_gif, parent, false));
            case 31:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.member_type_gif_start, parent, false));
            case 11:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.member_type_tag_start, parent, false));
            default:
                return new MemberPreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.member_type_tag, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MemberPreviewViewHolder holder, int position) {
        // The view type is recomputed from the position to choose between GIF and still-image
        // loading.
        int viewType = getItemViewType(position);
        if (viewType == 3 || viewType == 31) {
            // GIF cells, the first one included, get corners rounded by 6dp converted to pixels.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(6.0F)));
            Glide.with(context).asGif().load(urls.get(position)).placeholder(R.drawable.bloom_placeholder_layer).apply(requestOptions).into(holder.imageView);
        } else {
            Glide.with(context).load(urls.get(position)).placeholder(R.drawable.bloom_placeholder_layer).into(holder.imageView);
        }
        // Every cell fires the same callback with no position, so the listener cannot tell which
        // preview was tapped.
        holder.imageView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MemberPreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MemberPreviewViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }

    public interface ItemClickListener {
        void onItemClick();
    }
}
