/*
 * Feeds a horizontal row of scene cards. Each bind loads the scene's image URL with Glide, shows
 * the pro badge for paid scenes, and reports image taps through an optional listener.
 * HomeListAdapter creates one per scene row after filtering the list it passes in.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;

import java.util.List;

public class HomeItem2Adapter extends RecyclerView.Adapter<HomeItem2Holder> {
    private List<SceneDetail> items;
    private RequestOptions requestOptions = new RequestOptions();
    public HomeItem2Adapter(Context context, List<SceneDetail> items) {
        this.items = items;
        // One tinted drawable with a 5 px corner radius serves as both placeholder and error
        // image, so cards keep a solid block while loading or after a failure.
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
    public void onBindViewHolder(@NonNull HomeItem2Holder holder, int position) {
        SceneDetail item = items.get(position);
        // A null entry skips the image and badge update, so a recycled holder keeps what it showed
        // before. The click handler is still attached and passes null as the item.
        if (item != null) {
            Glide.with(holder.itemView).load(item.imageUrl).apply(requestOptions).into(holder.image);
            holder.proBadge.setVisibility(item.isPaid ? View.VISIBLE : View.GONE);
        }
        // The listener receives the position captured at bind time together with the same
        // SceneDetail, and fires only once setListener has been called.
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
        // A null list yields zero cards instead of throwing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public HomeItem2Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeItem2Holder(LayoutInflater.from(parent.getContext()).inflate(com.sweet.foryou.camera.R.layout.item_home_hot2, parent, false));
    }

    private HomeItem2ClickListener listener;

    public interface HomeItem2ClickListener {
        void onItemClick(int index, SceneDetail item);
    }

    public void setListener(HomeItem2ClickListener listener) {
        this.listener = listener;
    }
}
