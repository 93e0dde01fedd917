/*
 * Bare holder for the camera tile; PhotoAdapter attaches its click handler.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CameraHolder extends RecyclerView.ViewHolder {

	public CameraHolder(@NonNull View itemView) {
		super(itemView);
	}
}
