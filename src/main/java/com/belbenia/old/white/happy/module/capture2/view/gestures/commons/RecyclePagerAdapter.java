/*
 * Builds ViewPager pages from reusable view holders. destroyItem detaches a page's view and queues
 * its holder, and instantiateItem takes a queued holder before asking the subclass to create one,
 * then attaches and binds it. Subclasses supply createItem and bindItem, and may override
 * recycleItem to clear a holder once it leaves the pager. The holder object itself is the
 * ViewPager item, and isViewFromObject matches it to its itemView.
 */
package com.belbenia.old.white.happy.module.capture2.view.gestures.commons;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.Queue;

public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.ViewHolder> extends
        PagerAdapter {

    private final Queue<VH> recycledViews = new LinkedList<>();
    private final SparseArray<VH> activeItems = new SparseArray<>();

    @NonNull
    public abstract VH createItem(@NonNull ViewGroup container);

    public abstract void bindItem(@NonNull VH holder, int position);

    public void recycleItem(@NonNull VH holder) {}

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
        VH holder = (VH) item;
        activeItems.remove(position);
        container.removeView(holder.itemView);
        // The holder is queued only after its view is removed, so the next instantiateItem can add
        // that same view again without it still having a parent.
        recycledViews.offer(holder);
        recycleItem(holder);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new holder is created only when the queue is empty.
        VH holder = recycledViews.poll();
        if (holder == null) {
            holder = createItem(container);
        }
        activeItems.put(position, holder);
        container.addView(holder.itemView, null);
        bindItem(holder, position);
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    // Forces all items to be recreated on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object any) {
        // Recreated pages take their holders from the recycle queue, so a data change rebinds the
        // existing views instead of creating new ones.
        return POSITION_NONE;
    }

    public static class ViewHolder {

        public View itemView;
    }

}
