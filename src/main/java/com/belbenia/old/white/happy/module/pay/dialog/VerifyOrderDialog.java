/*
 * Shows a full-screen, untitled dialog while an order is being checked. The caller shows it and
 * later reports the outcome through showResult. Success closes it, and failure shows a message and
 * turns on the close button and cancelling. Both showing and closing check first that the owning
 * activity is still alive.
 */
package com.belbenia.old.white.happy.module.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sweet.foryou.camera.R;

public class VerifyOrderDialog extends Dialog {


    private FrameLayout container;
    private TextView timeText;
    private TextView descText;
    private ImageView closeButton;
    private Activity activity;

    /**
     * Views are built right away in the constructor, so showResult and show can use them before
     * the dialog is first displayed.
     */
    public VerifyOrderDialog(@NonNull Activity context) {
        super(context, R.style.VerifyDialog);
        activity = context;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_order);
        container = findViewById(R.id.fl_verify_order);
        timeText = findViewById(R.id.tv_verify_order_time);
        descText = findViewById(R.id.tv_verify_order_des);
        closeButton = findViewById(R.id.iv_verify_order_close);
        // The close button only dismisses while the activity is neither finishing nor destroyed.
        closeButton.setOnClickListener(v -> {
            if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
                dismiss();
            }
        });
        // The dialog can't be cancelled until a failed result turns this back on.
        setCancelable(false);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        if (null != getWindow() && null != windowManager) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The dialog fills the screen and is anchored to the bottom, with enter and exit
            // animations set by the style.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setWindowAnimations(R.style.DialogOutWithInStyle);
            getWindow().setAttributes(params);
        }
    }


    public void showResult(boolean succ) {
        // Either outcome hides the container and shows the close button. Only failure sets the
        // error text and allows cancelling.
        container.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        if (!succ) {
            descText.setText(activity.getResources().getString(R.string.str_subs_faild));
            setCancelable(true);
        } else {
            dismiss();
        }
    }

    @Override
    public void show() {
        // The container is made visible again on each show, undoing any earlier showResult, and
        // nothing is shown for a finishing or destroyed activity.
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
            container.setVisibility(View.VISIBLE);
            super.show();
        }
    }
}
