/*
 * Wraps every adapter in a ReversingAdapter and every page change listener in a
 * ReversingOnPageChangeListener, so the base ViewPager works with physical positions while callers
 * and the delegate adapter see logical ones. In RTL a logical position p maps to count - p - 1,
 * and in LTR the two are the same. The rtl flag is the shared state: onRtlPropertiesChanged
 * updates it, and each mapping reads it at call time. A direction change therefore re-notifies the
 * adapter and restores the logical current item, and getAdapter hides the wrapper from callers.
 */
package com.belbenia.old.white.happy.common.widget.rtlviewpaper;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that shows its pages from right to left when the layout direction is RTL.
 * Callers keep working with logical positions (0 = first page); the pager reverses them
 * for the adapter, the current item and the page change callbacks.
 */
public class RtlViewPager extends ViewPager {

    private boolean rtl;
    /**
     * Maps each caller listener to its wrapper, so removeOnPageChangeListener can find the object
     * that was actually registered with the base class.
     */
    private final Map<OnPageChangeListener, ReversingOnPageChangeListener> reversingListeners = new HashMap<>();

    public RtlViewPager(@NonNull Context context) {
        super(context);
    }

    public RtlViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        boolean newRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        // Runs only on an actual change. The current item is read as a logical position before rtl
        // flips, because getCurrentItem's mapping depends on the flag. After the flip the adapter
        // recomputes its positions and setCurrentItem puts the same logical page in its new
        // physical slot: with 5 pages, logical page 1 moves from physical 1 to physical 3.
        if (newRtl != rtl) {
            PagerAdapter adapter = super.getAdapter();
            int position = adapter != null ? getCurrentItem() : 0;
            rtl = newRtl;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                setCurrentItem(position);
            }
        }
    }

    private boolean isRtl() {
        return rtl;
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        PagerAdapter current = super.getAdapter();
        if (current instanceof ReversingAdapter) {
            ((ReversingAdapter) current).release();
        }
        // The base pager only ever holds the wrapper. The previous wrapper's observer is released
        // first, so the old delegate stops forwarding changes. setCurrentItem(0) selects logical
        // page 0, which in RTL is the last physical page.
        super.setAdapter(adapter != null ? new ReversingAdapter(adapter) : null);
        setCurrentItem(0);
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Returns the caller's own adapter rather than the wrapper, so callers never see reversed
        // positions.
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).delegate : adapter;
    }

    /**
     * Converts between logical and physical positions. The mapping is its own inverse, so it
     * serves both directions: with count 4 it maps 0 to 3 and 1 to 2, and back. With no adapter or
     * in LTR the position is returned as is.
     */
    private int reverse(int position) {
        PagerAdapter adapter = super.getAdapter();
        if (adapter != null && isRtl()) {
            return adapter.getCount() - position - 1;
        }
        return position;
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        // Both overloads map the logical target to a physical index before handing it to the base
        // pager.
        super.setCurrentItem(reverse(position), smoothScroll);
    }

    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(reverse(position));
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // The base pager only gets the wrapper, which converts positions before it calls the
        // caller's listener.
        ReversingOnPageChangeListener reversing = new ReversingOnPageChangeListener(listener);
        reversingListeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // Removal goes through the map because the base class only knows the wrapper. A listener
        // that was never added is ignored.
        ReversingOnPageChangeListener reversing = reversingListeners.remove(listener);
        if (reversing != null) {
            super.removeOnPageChangeListener(reversing);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        // Dropped together with the base class registrations, so no stale wrapper stays in the
        // map.
        reversingListeners.clear();
    }

    private class ReversingOnPageChangeListener implements OnPageChangeListener {

        private final OnPageChangeListener listener;

        ReversingOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In RTL the base class reports the physical left page p and the fraction scrolled
            // towards p+1. Reversed, p becomes logical count-p-1, and if there is some offset and
            // that page is above 0, the page being revealed is the logical one before it. That
            // page gets offset 1 minus the fraction, and page width minus the offset pixels.
            // Example: count 5, physical 1 at 0.25 with pages 1000px wide gives logical 3, then 2,
            // with offset 0.75 and 750 pixels. At zero offset the reversed page is reported with
            // zero offset.
            int width = getWidth();
            PagerAdapter adapter = RtlViewPager.super.getAdapter();
            if (isRtl() && adapter != null) {
                int count = adapter.getCount();
                float remainingOffset = (1 - positionOffset);
                int remainingPixels = (int) (width * adapter.getPageWidth(position)) - positionOffsetPixels;
                // Clamped to 0 through count-1, so an out-of-range report still gives a valid
                // logical index.
                position = Math.max(0, Math.min(count - 1, count - position - 1));
                if (positionOffsetPixels > 0 && position > 0) {
                    // the page on the left of the reversed position is the one being revealed
                    position = position - 1;
                    positionOffset = remainingOffset;
                    positionOffsetPixels = Math.max(0, remainingPixels);
                } else {
                    positionOffset = 0f;
                    positionOffsetPixels = 0;
                }
            }
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The selected position comes in physical, and reverse turns it into the logical page.
            listener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Adapter wrapper that hands the delegate logical positions */
    private class ReversingAdapter extends PagerAdapter {

        final PagerAdapter delegate;
        /**
         * Passes the delegate's change notifications on to this wrapper's own observers, the base
         * pager among them, so notifyDataSetChanged on the delegate refreshes the pager.
         * Invalidation is handled as a plain change.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                ReversingAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                onChanged();
            }
        };

        ReversingAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            // Stays registered while the wrapper is in use, and release undoes it when setAdapter
            // replaces the wrapper.
            delegate.registerDataSetObserver(observer);
        }

        void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        private int toDelegate(int position) {
            // Same mapping as the pager's reverse, but based on this wrapper's count.
            return isRtl() ? getCount() - position - 1 : position;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return delegate.instantiateItem(container, toDelegate(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.destroyItem(container, toDelegate(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.setPrimaryItem(container, toDelegate(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = delegate.getItemPosition(object);
            // Negative results such as PagerAdapter.POSITION_UNCHANGED and POSITION_NONE are
            // flags, not positions, so only real positions are mirrored.
            if (position >= 0 && isRtl()) {
                return getCount() - position - 1;
            }
            return position;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(toDelegate(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(toDelegate(position));
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // Saved and restored state is passed through to the delegate without any position
            // mapping.
            return delegate.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            delegate.restoreState(state, loader);
        }
    }
}
