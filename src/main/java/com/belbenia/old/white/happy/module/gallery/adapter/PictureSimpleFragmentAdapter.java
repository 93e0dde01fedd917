/*
 * Pager adapter that shows each media item full-screen in a zoomable photo view, with Glide
 * loading the image from the item's path. Page views are kept in a cache keyed by position and
 * reused when that position is shown again. Every item reports POSITION_NONE, so a data-set change
 * makes the pager rebuild all pages from the list.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.common.bean.edit.MediaData;
import com.belbenia.old.white.happy.module.gallery.widget.photoview.OnPhotoTapListener;
import com.belbenia.old.white.happy.module.gallery.widget.photoview.PhotoView;
import com.sweet.foryou.camera.R;

import java.util.List;

public class PictureSimpleFragmentAdapter extends PagerAdapter {
    private List<MediaData> mediaList;

    public interface AdapterCallback {

    }

    private View primaryView;

    /**
     * Page views keyed by adapter position; an entry is reused the next time that position is
     * instantiated.
     */
    private SparseArray<View> viewCache;
    private OnPhotoTapListener photoTapListener;

    public PictureSimpleFragmentAdapter(List<MediaData> mediaList, AdapterCallback cb, OnPhotoTapListener photoTapListener) {
        super();
        this.mediaList = mediaList;
        this.photoTapListener = photoTapListener;
        viewCache = new SparseArray<>();
    }



    @Override
    public void destroyItem(final ViewGroup container, final int position, Object object) {
        // instantiateItem hands back the page view itself as the object, so this cast holds.
        View contentView = (View) object;
        contentView.setTag("");
        container.removeView(contentView);
        // Only evict cached pages once the cache has grown large
        if (viewCache.size() > 20) viewCache.remove(position);
    }


    @Override
    public int getCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // A cached view for this position is reused as it is, and its image and tag are set again
        // below.
        View contentView = viewCache.get(position);
        if (contentView == null) {
            contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.picture_image_preview, container, false);
            viewCache.put(position, contentView );
        }

        final PhotoView previewImage = contentView.findViewById(R.id.preview_image);
        // getCount is zero when mediaList is null, so this line runs only when there is a list. A
        // null element skips the Glide call and leaves whatever image a reused view already held.
        MediaData data = this.mediaList.get(position);
        if (data != null) {
            String path = data.getPath();
            Glide.with(contentView.getContext()).load(path).into(previewImage);
        }

        contentView.setTag(position);
        if (photoTapListener != null){
            previewImage.setOnPhotoTapListener(photoTapListener);
        }
        container.addView(contentView, 0);
        return contentView;
    }



    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        primaryView = (View) object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is treated as changed, so notifyDataSetChanged destroys and re-instantiates
        // all of them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }



}
