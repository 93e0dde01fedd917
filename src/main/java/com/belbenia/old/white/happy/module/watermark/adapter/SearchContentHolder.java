/*
 * Holds the text view of one search-result row, looked up by id once when the holder is made, so
 * binding can set the text without searching the view tree.
 */
package com.belbenia.old.white.happy.module.watermark.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class SearchContentHolder extends RecyclerView.ViewHolder {
    public TextView text;

    public SearchContentHolder(@NonNull View itemView) {
        super(itemView);
        this.text = (TextView)itemView.findViewById(R.id.tv_search_content);
    }
}
