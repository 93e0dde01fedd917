/*
 * Shows geocoded addresses in a RecyclerView, one inflated row per address, and passes each row
 * tap with its position and address to the listener given at construction.
 */
package com.belbenia.old.white.happy.module.watermark.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.bean.GeoResponse;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentHolder> {
    /**
     * Stored as passed in; a null list counts as zero rows in getItemCount.
     */
    private ArrayList<GeoResponse.Address> addresses;
    private OnAddressClickListener listener;

    public SearchContentAdapter(ArrayList<GeoResponse.Address> addresses, OnAddressClickListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchContentHolder holder, final int index) {
        final GeoResponse.Address address = this.addresses.get(index);
        // Text is set only when a place name exists, otherwise the holder's text is left
        // unchanged.
        if (address != null && !TextUtils.isEmpty(address.placeName))
            holder.text.setText(address.placeName);
        // The handler captures this bind's index and address, which may be null, and reports them
        // on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (SearchContentAdapter.this.listener != null)
                    SearchContentAdapter.this.listener.onAddressClick(index, address);
            }
        });
    }

    @Override
    public int getItemCount() {
        ArrayList<GeoResponse.Address> arrayList = this.addresses;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    @NonNull
    public SearchContentHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SearchContentHolder(LayoutInflater.from(group.getContext())
                .inflate(R.layout.item_search_content, group, false));
    }

    public interface OnAddressClickListener {
        void onAddressClick(int position, GeoResponse.Address address);
    }
}
