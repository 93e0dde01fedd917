/*
 * Shows a swipeable set of pages, one per GifStaticItemBean, where each page is a new five-column
 * grid RecyclerView of that bean's images loaded with Glide. instantiateItem tags each grid with
 * its page index. The inner adapter's click handler reads that tag back from the item's parent, so
 * the PageItemClickListener receives both the page index and the tapped item index. The pager
 * object for each page is the grid view itself, which is why isViewFromObject compares by identity
 * and destroyItem casts it back to a View.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.sweet.foryou.camera.R;

import java.util.List;

public class GifStaticPagerAdapter extends PagerAdapter {

    private Context context;
    private PageItemClickListener listener;
    /**
     * Page data; may be null, in which case getCount reports no pages.
     */
    private List<GifStaticData.GifStaticItemBean> items;

    public GifStaticPagerAdapter(Context context, List<GifStaticData.GifStaticItemBean> items, PageItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.listener = clickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the grid that instantiateItem added; the object is that same RecyclerView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public @Nullable CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setTag(position);
        // Five images per row; the inner adapter supplies one cell per StaticImgBean of this page.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(new StaticImageAdapter(items.get(position).staticImgBeans));
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface PageItemClickListener {
        void onItemClick(int pagerPosition, int itemPosition);
    }

    private class StaticImageAdapter extends RecyclerView.Adapter<StaticImageHolder> {
        private List<GifStaticData.StaticImgBean> imageBeans;

        public StaticImageAdapter(List<GifStaticData.StaticImgBean> imageBeans) {
            this.imageBeans = imageBeans;
        }

        @Override
        public void onBindViewHolder(@NonNull StaticImageHolder holder, int position) {
            // DiskCacheStrategy.ALL keeps the downloaded image in Glide's disk cache, and the
            // repository placeholder shows until the image arrives.
            Glide.with(context).load(imageBeans.get(position).imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(GifDataRepository.getPlaceholderDrawable(context))
                    .into(holder.tagImage);
            String colorRes = imageBeans.get(position).colorRes;
            // Recycled cells keep their last background, so an empty colorRes must clear it
            // explicitly rather than leave another image's colour behind.
            if (!TextUtils.isEmpty(colorRes)) {
                holder.tagImage.setBackground(GifDataRepository.getColorDrawable(context, colorRes));
            } else {
                holder.tagImage.setBackground(null);
            }
            // position is the value captured at bind time, so the listener receives the index this
            // holder was last bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the page index is stored as the tag of the parent RecyclerView
                    listener.onItemClick((Integer) ((RecyclerView)holder.itemView.getParent()).getTag(), position);
                }
            });
        }

        @NonNull
        @Override
        public StaticImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StaticImageHolder(LayoutInflater.from(context).inflate(R.layout.item_gif_slide, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null image list yields an empty grid instead of a crash.
            return imageBeans == null ? 0 : imageBeans.size();
        }
    }

    private class StaticImageHolder extends RecyclerView.ViewHolder {
        public ImageView tagImage;

        public StaticImageHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so binding does not repeat findViewById.
            tagImage = itemView.findViewById(R.id.gif_static_tag);
        }
    }
}
