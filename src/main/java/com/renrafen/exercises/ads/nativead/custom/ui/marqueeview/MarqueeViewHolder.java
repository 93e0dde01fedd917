/*
 * ViewHolder that caches child view lookups by id and offers chainable setters for text and images
 * on those children.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.exercises.utils.ImageRequestBuilder;

public class MarqueeViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private Context context;

    public MarqueeViewHolder(Context context, View itemView) {

        super(itemView);
        this.context = context;
        views = new SparseArray<View>();
    }

    public <T extends View> T getView(int viewId){

        // A view that is found is cached on first lookup, so later calls skip findViewById.
        View view = views.get(viewId);
        if(view == null){

            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }

        // Unchecked cast: asking for the wrong type fails with ClassCastException where the result
        // is assigned.
        return (T) view;
    }

    public MarqueeViewHolder setImage(int viewId, String imgPath){

        ImageView iv = getView(viewId);

        ImageRequestBuilder
                .with(context)
                .load(imgPath)
                .into(iv);

        return this;
    }

    public MarqueeViewHolder setText(int viewId, String str){

        TextView tv = getView(viewId);

        // A missing id is skipped instead of failing.
        if(tv != null){

            tv.setText(str);
        }

        return this;
    }
}
