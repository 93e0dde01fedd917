/*
 * A frame layout that, after inflation, looks up the progress bar among its inflated children and
 * adds no other behaviour of its own.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

public class LoadingView extends FrameLayout {

    private ProgressBar progressBar;

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }
}
