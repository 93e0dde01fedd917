/*
 * Feeds a horizontal row of banner cards. Each bind loads the card's bannerImageUrl through Glide,
 * sets the title when one is given, and forwards image taps to an optional listener.
 * HomeListAdapter builds one per banner row from cards it parsed out of JSON.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.HomeCardItem;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemHolder> {
    private List<HomeCardItem> items;

    public HomeItemAdapter(Context context, List<HomeCardItem> items){
        this.items = items;
        // The same solid drawable is both placeholder and error image, with a 5 px corner radius;
        // every card is also center-cropped.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(context.getResources().getColor(R.color.home_card_placeholder));
        myGrad.setCornerRadius(5);
        myGrad.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        requestOptions = requestOptions.skipMemoryCache(false)
                .error(myGrad)
                .placeholder(myGrad)
                .centerCrop();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeItemHolder holder, int position) {
        HomeCardItem item = items.get(position);
        Glide.with(holder.itemView).load(item.bannerImageUrl).apply(requestOptions).into(holder.image);
        // The title is written only when non-empty; otherwise the view keeps its layout default or
        // the text from an earlier bind.
        if (item != null && !TextUtils.isEmpty(item.bannerTitle)){
            holder.title.setText(item.bannerTitle);
        }
        // Taps report the position captured at bind time and the HomeCardItem; nothing happens
        // until setListener is called.
        holder.image.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null)
                    listener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty row.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public HomeItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeItemHolder(LayoutInflater.from(parent.getContext()).inflate(com.sweet.foryou.camera.R.layout.item_home_hot, parent, false));
    }

    /**
     * Initialized before the constructor body runs, so the constructor can build on it even though
     * it is declared below.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private HomeItemClickListener listener;
    public interface HomeItemClickListener{
        void onItemClick(int index, HomeCardItem item);
    }

    public void setListener(HomeItemClickListener listener){
        this.listener = listener;
    }
}
