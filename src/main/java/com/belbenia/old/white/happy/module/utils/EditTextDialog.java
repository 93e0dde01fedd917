/*
 * Full-screen dialog that edits one line of text and reports the outcome through an InputListener.
 * onConfirm receives the current text when the complete button or the keyboard's Done action is
 * used, and onCancel fires from the cancel button or the back key. onCreate inflates the layout,
 * wires both buttons and the editor action to this object, prefills the field, and opens the soft
 * keyboard after a short delay. A text watcher rolls back any edit whose drawn width passes
 * maxTextWidth, which the constructor derives from its scale argument.
 */
package com.belbenia.old.white.happy.module.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sweet.foryou.camera.R;

public class EditTextDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private Context context;
    private EditText editText;
    private String initialText;
    private InputListener listener;
    /**
     * Static, so all dialogs share one limit and each constructor call overwrites it; 460 holds
     * only until the first dialog is built. It is compared with Paint.measureText output, so it is
     * in pixels.
     */
    private static int maxTextWidth = 460;

    public EditTextDialog(@NonNull Context context, int themeResId, String initialText, InputListener listener,float scale) {
        super(context, themeResId);
        this.context = context;
        this.initialText = initialText;
        this.listener = listener;
        // The limit is 64% of scale, e.g. scale 720 gives round(460.8) = 461.
        maxTextWidth = Math.round(scale * 0.64f);
    }

    @Override
    public void onBackPressed() {
        // The listener is told before the super call, which cancels the dialog because
        // setCancelable(true) is set in onCreate.
        listener.onCancel();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                listener.onCancel();
                dismiss();
                break;
            case R.id.complete_btn:
                listener.onConfirm(editText.getText().toString());
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.gif_dialog_full_screen, null);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Sizes the window to the whole display in pixels, so the dialog covers the screen
            // whatever size the theme gives it.
            attributes.width = metrics.widthPixels;
            attributes.height = metrics.heightPixels;
            window.setAttributes(attributes);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        contentView.findViewById(R.id.complete_btn).setOnClickListener(this);

        editText = contentView.findViewById(R.id.edit_text);
        if (!TextUtils.isEmpty(initialText)) {
            editText.setText(initialText);
        }

        // The 300 ms delay lets the field be attached and laid out before focus is requested and
        // the keyboard is shown; the cursor goes to the end of any prefilled text.
        editText.postDelayed(() -> {
            if (!TextUtils.isEmpty(initialText)) {
                editText.setSelection(initialText.length());
            }
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }, 300);

        editText.addTextChangedListener(new TextWatcher() {
            // lastText and lastSeleh are a snapshot of the text and cursor taken just before each
            // edit, and they are what a too-wide edit is rolled back to.
            private String lastText = "";
            private int lastSeleh = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
                lastSeleh = editText.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Paint paint = editText.getPaint();
                // The whole new string is measured, not only the inserted characters.
                float textWidth = paint.measureText(s.toString());
                // 文字宽度超出上限时恢复为修改前的内容
                if (textWidth > maxTextWidth) {
                    // Removing the watcher while setText runs keeps the rollback from re-entering
                    // beforeTextChanged, which would overwrite the snapshot; it is added back
                    // afterwards.
                    editText.removeTextChangedListener(this);
                    editText.setText(lastText);
                    // Puts the cursor back where it was before the rejected edit, e.g. typing at
                    // position 5 that overflows leaves the cursor at 5.
                    editText.setSelection(lastSeleh);
                    editText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener.onConfirm(editText.getText().toString());
                dismiss();
        }
        // Returns true for every action id, so the field consumes all editor actions, not only
        // Done.
        return true;
    }

    public interface InputListener {
        void onConfirm(String result);
        void onCancel();
    }
}
