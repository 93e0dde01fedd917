/*
 * A loading dialog whose animation starts at construction and stops on both dismiss and window
 * detach. Neither a touch outside nor the back key closes it, so only code can dismiss it.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.belbenia.old.white.happy.module.home.widget.LoadingAnimView;
import com.sweet.foryou.camera.R;

public class LoadingDialog extends Dialog {
    private LoadingAnimView loadingAnimView;
    
    public LoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        initView();
    }
    
    private void initView() {
        loadingAnimView = findViewById(R.id.loading_dialog_anim_view);
    
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Colour 0 is fully transparent, so only the layout content shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingAnimView.startLoading();
    }
    
    /**
     * Stops the animation before closing. An exception from the base dismiss is printed rather
     * than thrown to the caller.
     */
    @Override
    public void dismiss() {
        if (loadingAnimView != null) {
            loadingAnimView.release();
            loadingAnimView.stopAnimation();
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Also stops the animation here, which covers a window removed without dismiss being called.
     */
    @Override
    public void onDetachedFromWindow() {
        if (loadingAnimView != null) {
            loadingAnimView.release();
            loadingAnimView.stopAnimation();
        }
        super.onDetachedFromWindow();
    }
}
