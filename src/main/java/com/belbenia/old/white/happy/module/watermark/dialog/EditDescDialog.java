/*
 * Shows a full-screen dialog for editing one description text, prefilled with the given string,
 * and passes the edited text to a DoneCallback when done is tapped. The constructor stores the
 * text before initViews, which reads it to fill the EditText and place the cursor. A soft-input
 * listener registered on the window shrinks the content container so it fits between the header
 * and the keyboard. A delayed task focuses the field and opens the keyboard. dismiss is overridden
 * so that back, done and cancel all hide the keyboard.
 */
package com.belbenia.old.white.happy.module.watermark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sweet.foryou.camera.R;

public class EditDescDialog extends Dialog {

    private FrameLayout header;
    private FrameLayout contentContainer;
    private LinearLayout descContainer;
    private EditText editText;
    private String desc;
    private DoneCallback callback;

    /**
     * This runs on each change in keyboard height. keyboardHeight is 0 when the keyboard closes,
     * which gives the container back the full space below the header.
     */
    KeyboardUtils.OnSoftInputChangedListener keyboardListener = new KeyboardUtils.OnSoftInputChangedListener() {
        @Override
        public void onSoftInputChanged(int keyboardHeight) {
            if (!isShowing()) {
                return;
            }

            // Heights stay 0 until the views are laid out, so calls that arrive before layout are
            // skipped.
            if (contentContainer != null && contentContainer.getHeight() != 0
                    && descContainer != null && descContainer.getHeight() != 0
                    && header != null && header.getHeight() != 0) {
                // Example: a desc container of 2000 px, a header of 150 px and a keyboard of 800
                // px give 2000 - 150 - 800 = 1050 px for the content.
                int height = descContainer.getHeight() - header.getHeight() - keyboardHeight;

                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                // The params are reassigned only when the height differs, because setLayoutParams
                // requests a new layout pass.
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    contentContainer.setLayoutParams(layoutParams);
                }
            }
        }
    };

    public EditDescDialog(@NonNull Context context, String desc) {
        super(context, R.style.commonCustomDialog);
        // The text is stored before initViews runs, because initViews reads it.
        this.desc = desc;

        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_desc);

        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {

        Window window = getWindow();

        // The window is sized to the display's pixel width and height, and the status bar is
        // hidden, so the dialog covers the whole screen.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            wmLayoutParams.width = dm.widthPixels;
            wmLayoutParams.height = dm.heightPixels;
            window.setAttributes(wmLayoutParams);
        }

        // Taps outside stay ignored while the back key can still close the dialog. Cancel goes
        // through dismiss, so the keyboard is hidden in that case too.
        setCancelable(true);

        editText = findViewById(R.id.et_edit_desc);
        TextView done = findViewById(R.id.tv_edit_desc_done);
        ImageView back = findViewById(R.id.iv_edit_desc_back);

        contentContainer = findViewById(R.id.fl_edit_desc_container);
        descContainer = findViewById(R.id.ll_edit_desc_container);
        header = findViewById(R.id.fl_edit_desc_header);

        // An empty or null desc leaves the field empty. Otherwise the cursor goes to the end, so a
        // 12-character text gets selection 12.
        if (!TextUtils.isEmpty(desc)) {
            editText.setText(desc);
            if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                editText.setSelection(editText.getText().toString().length());
            } else {
                editText.setSelection(0);
            }
        }

        back.setOnClickListener(view -> {
            if (isShowing())
                dismiss();

        });

        // The dialog is dismissed before the callback runs. The text is read after dismiss, which
        // hides the keyboard but leaves the field's text in place.
        done.setOnClickListener(v -> {
            if (isShowing())
                EditDescDialog.this.dismiss();

            if (callback != null) {
                callback.onDone(editText.getText().toString());
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(getWindow(), keyboardListener);

        // initViews runs inside the constructor, before the dialog is shown, so focus and keyboard
        // are requested 300 ms later. The field is made focusable and focused first, because the
        // keyboard opens for the focused field.
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyboardUtils.showSoftInput(editText);
        }, 300);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the dialog's window is removed.
        KeyboardUtils.hideSoftInput(editText);
        super.dismiss();
    }

    public void setCallback(DoneCallback callback) {
        this.callback = callback;
    }

    /**
     * onDone receives the field's text as it stood when done was tapped, which may be empty.
     */
    public interface DoneCallback {

        void onDone(String desc);
    }
}
