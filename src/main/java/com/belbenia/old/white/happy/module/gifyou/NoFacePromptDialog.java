/*
 * A prompt dialog with one retry text; a tap runs the optional retry listener and then closes the
 * dialog. The dialog cannot be cancelled by back or an outside touch, so retry is the only way
 * out. Its width is set to 85% of the display width at construction.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sweet.foryou.camera.R;

public class NoFacePromptDialog extends Dialog {
    public NoFacePromptDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_noface_prompt);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        retryTextView = findViewById(R.id.tv_dialog_retry_capture);
        retryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                // Dismisses even when no listener is set, so the tap always closes the dialog.
                NoFacePromptDialog.this.dismiss();
            }
        });
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (getWindow() != null && wm != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // On a 1080 px wide display this gives 918 px; the height is left as the window has
            // it.
            layoutParams.width = (int) (wm.getDefaultDisplay().getWidth() * 0.85);
            getWindow().setAttributes(layoutParams);
        }
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Can be set any time before the tap, because the click handler reads it only when clicked.
     */
    private OnRetryListener retryListener;
    private final TextView retryTextView;
}
