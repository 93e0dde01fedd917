/*
 * Base adapter that maps a very large virtual position range onto a real list, so a RecyclerView
 * can loop through the items without end. Subclasses supply the item layout and bind content for
 * the real index. This class inflates the rows, works out the count from the mode, and wires each
 * row's click to the listener with the real item and index.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeAdapter<T> extends RecyclerView.Adapter<MarqueeViewHolder> {

    private Context context;
    List<T> list = new ArrayList<>();
    private int marqueeMode = MarqueeMode.FLIP;

    /**
     * marqueeList replaces the default empty list and must not be null, because getItemCount reads
     * its size.
     */
    public MarqueeAdapter(Context context,List<T> marqueeList){
        this.list = marqueeList;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        int count = 1;
        // NORMAL shows the list once. Any other mode, MARQUEE included, reports Integer.MAX_VALUE
        // items so scrolling never meets an end, while an empty list reports zero and binds
        // nothing.
        if(marqueeMode == MarqueeMode.NORMAL){
            count = list.size();
        }else{
            // 循环滚动时使用极大的条目数
            count = list.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    public List<T> getMarqueeAdapterData(){
        return list;
    }


    public abstract void onBindMarqueeViewHolder(@NonNull MarqueeViewHolder holder, int position);

    public abstract int getMarqueeItemLayout();

    @Override
    public void onBindViewHolder(@NonNull MarqueeViewHolder holder, int position) {
        // Folds the virtual position into the list: with 3 items, position 7 binds index 1.
        int p = position % list.size();
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // p is captured at bind time, so a recycled row reports the index it was last
                    // bound to.
                    clickListener.onItemClick(list.get(p),p);
                }
            }
        });

        onBindMarqueeViewHolder(holder,p);

    }

    @NonNull
    @Override
    public MarqueeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final int itemLayoutId = getMarqueeItemLayout();
        View v = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);

        return new MarqueeViewHolder(context,v);

    }


    /**
     * Changes only what getItemCount reports, so it must be set before the adapter is attached.
     */
    public void setMarqueeMode(@MarqueeModeLimit int mode) {
        this.marqueeMode = mode;

    }


    public interface onMarqueeItemClickListener<T> {
        void onItemClick(T t, int position);
    }

    private onMarqueeItemClickListener<T> clickListener;

    public void setOnItemClickListener(onMarqueeItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }


}
