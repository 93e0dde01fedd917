/*
 * Shows a full-screen, bottom-anchored dialog with a subscribe button and, when the constructor
 * flag is set, an ad-unlock button. Each button click goes to the optional listener, and then the
 * dialog closes itself, but only while MediaUtils.isActivityGone does not report the owning
 * activity gone. Views are wired once in the constructor, so the flag cannot change afterwards.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

public class SaveSubscribeDialog extends Dialog implements View.OnClickListener {
    private Activity owner;
    private SubscribeDialogListener listener;
    private boolean showAdUnlock;

    public SaveSubscribeDialog(@NonNull Activity context, SubscribeDialogListener listener, boolean showAd) {
        super(context, R.style.VerifyDialog);
        owner = context;
        this.listener = listener;
        showAdUnlock = showAd;
        setupViews();
    }

    private void setupViews() {
        // The no-title feature must be requested before setContentView, because window features
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_subscribe);
        // Back presses and outside taps do not close it; only the buttons handled in onClick do.
        setCancelable(false);

        findViewById(R.id.btn_close).setOnClickListener(this);
        View adUnlockView = findViewById(R.id.btn_ad_unlock);
        View subscribeView = findViewById(R.id.btn_subscribe_pro);
        // Subscribe is visible and clickable in both branches. Only the ad-unlock button depends
        // on the flag, and when it is hidden it gets no click handler.
        if (showAdUnlock) {
            adUnlockView.setVisibility(View.VISIBLE);
            adUnlockView.setOnClickListener(this);
            subscribeView.setVisibility(View.VISIBLE);
            subscribeView.setOnClickListener(this);
        } else {
            adUnlockView.setVisibility(View.GONE);
            subscribeView.setVisibility(View.VISIBLE);
            subscribeView.setOnClickListener(this);
        }

        WindowManager windowManager = (WindowManager) owner.getSystemService(Context.WINDOW_SERVICE);
        // Size, gravity and animations are applied only when both the window and the window
        // service are available; otherwise the style defaults stay.
        if (getWindow() != null && windowManager != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setWindowAnimations(R.style.DialogOutWithInStyle);
            getWindow().setAttributes(params);
        }
    }

    private void dismissIfAlive() {
        if (!MediaUtils.isActivityGone(owner)) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                dismissIfAlive();
                break;
            case R.id.btn_subscribe_pro:
                // The listener is called before dismissing, and a null listener still lets the
                // button close the dialog.
                if (listener != null) {
                    listener.onSubscribeClick();
                }
                dismissIfAlive();
                break;
            case R.id.btn_ad_unlock:
                if (listener != null) {
                    listener.onAdUnlockClick();
                }
                dismissIfAlive();
                break;
        }
    }

    public interface SubscribeDialogListener {
        void onSubscribeClick();
        void onAdUnlockClick();
    }
}
