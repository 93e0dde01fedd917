/*
 * Shows a two-button confirmation dialog and offers static helpers that show a styled toast at
 * several screen positions. The dialog builds its views in onCreate, reports the tapped button to
 * a ConfirmListener and then dismisses itself. The toast helpers share one static Toast and a weak
 * reference to its text view. obtainToastView has to run first in each helper, because it creates
 * or refreshes that shared Toast and sets the message text before the helper positions and shows
 * it.
 */
package com.belbenia.old.white.happy.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.lang.ref.WeakReference;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared by every static toast helper; assigned only inside createToastView.
     */
    private static Toast toast;
    /**
     * Weak, so a text view that is no longer used can be collected; a cleared reference makes
     * obtainToastView build a new toast view.
     */
    private static WeakReference<TextView> toastTextRef;
    private Context context;
    private String title;
    private String content;
    private String positiveText;
    private String negativeText;
    /**
     * May be null; onClick still dismisses the dialog without calling it.
     */
    private ConfirmListener listener;


    public ConfirmDialog(@NonNull Context context, String title, String content,
                         String positiveText, String negativeText, ConfirmListener listener) {
        super(context, R.style.commonCustomDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    /**
     * Returns the text view of the shared toast with msg and bgColor applied, or null if inflation
     * failed. On the listed manufacturer and SDK combinations a new toast is built on every call.
     * Elsewhere the existing toast is reused while both statics are set and the referenced view
     * still exists. Text and color errors are swallowed, so the toast can still show older text.
     */
    private static TextView obtainToastView(Context context, String msg, @ColorInt int bgColor) {
        TextView toastTv = null;
        if (("Xiaomi".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ||
                ("Lenovo".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            toastTv = createToastView(context);
        } else {
            if (toast == null || toastTextRef == null) {
                synchronized (ConfirmDialog.class) {
                    if (toast == null || toastTextRef == null) {
                        toastTv = createToastView(context);
                    }
                }
            } else {
                toastTv = toastTextRef.get();
                if (toastTv == null) {
                    synchronized (ConfirmDialog.class) {
                        if (toastTv == null) {
                            toastTv = createToastView(context);
                        }
                    }
                }
            }
        }

        if (toastTv != null) {
            try {
                toastTv.setText(msg);
                toastTv.setBackgroundColor(bgColor);
            } catch (Exception e) {
            }
        }

        return toastTv;
    }


    /**
     * Side effect: replaces the static toast and toastTextRef. The default offset is 70 times
     * density, rounded; at density 3 that gives 210 px above the bottom. Each show helper then
     * sets its own gravity. If anything throws, it returns null and leaves the earlier statics as
     * they were.
     */
    private static TextView createToastView(Context context) {
        TextView toastTv = null;
        try {
            // Inflated with the application context, so the toast view holds no reference to an
            // Activity.
            View gallery_tip_view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.gallery_tip_view, null);
            toastTv = gallery_tip_view.findViewById(R.id.gallery_tip_text);
            toastTextRef = new WeakReference<>(toastTv);
            toast = new Toast(context.getApplicationContext());
            final int y = Math.round(context.getResources().getDisplayMetrics().density * 70);

            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
            toast.setView(gallery_tip_view);
        } catch (Exception ignored) {
        }
        return toastTv;
    }

    /**
     * Runs from onCreate, so the constructor arguments are already stored. requestWindowFeature
     * has to come before setContentView, because Android rejects feature requests once content is
     * added.
     */
    private void setupViews() {
        final View root = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(root);

        //设置宽度为屏幕宽度的90%
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // For example, a 1080 px wide screen gives a width of 972 px.
                layoutParams.width = (int) (dm.widthPixels * 0.9);
                window.setAttributes(layoutParams);

            }
        }

        // Together with the next line, the two buttons are the only user actions that close the
        // dialog.
        this.setCancelable(false);//点击物理返回键，dialog不消失
        this.setCanceledOnTouchOutside(false);//点击外部，dialog不消失
        TextView replace_tips_title = root.findViewById(R.id.dialog_title);
        replace_tips_title.setText(title);
        TextView replace_tips_content = root.findViewById(R.id.dialog_content);
        replace_tips_content.setText(content);
        TextView replace_dialog_ok = root.findViewById(R.id.dialog_positive);
        TextView replace_dialog_cancel = root.findViewById(R.id.dialog_negative);
        replace_dialog_ok.setText(positiveText);
        replace_dialog_cancel.setText(negativeText);
        replace_dialog_ok.setOnClickListener(this);
        replace_dialog_cancel.setOnClickListener(this);
        // Key events go to MediaUtils.adjustVolume. Its boolean result decides whether the dialog
        // treats the key as consumed.
        this.setOnKeyListener((dialog, keyCode, event) -> MediaUtils.adjustVolume(context, keyCode));

    }

    /**
     * 在指定View上方显示Toast弹出的提示消息
     */
    public static void showToastAboveView(View anchorView, String msg) {
        // Must run before the toast is used below, since it may create the shared Toast.
        TextView toastTv = obtainToastView(anchorView.getContext(), msg, 0xAA000000);
        if (toastTv != null) {
            toastTv.setGravity(Gravity.CENTER);
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        toast.getView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int toastHeight = toast.getView().getMeasuredHeight();
        // Places the toast's top edge at the anchor's top minus the toast's measured height minus
        // dp2px(56). For example, with the anchor top at 1500, a toast height of 120 and dp2px
        // returning 168, y = 1212.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, location[1] - toastHeight - com.butterflies.shopping.util.DensityUtil.dp2px(56.f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 居中显示Toast弹出的提示消息
     */
    public static void showToastCenter(Context context, String msg) {
        TextView toastText = obtainToastView(context, msg, 0xAA000000);
        if (toastText != null) {
            toastText.setGravity(Gravity.CENTER);
        }
        showToastBottom(context);
    }

    /**
     * 文字靠起始侧显示Toast弹出的提示消息
     */
    public static void showToastStart(Context context, String msg) {
        TextView toastText = obtainToastView(context, msg, 0xAA000000);
        if (toastText != null) {
            toastText.setGravity(Gravity.START);
        }

        showToastBottom(context);
    }

    /**
     * 按屏幕宽高计算纵向偏移后显示Toast弹出的提示消息
     */
    private static void showToastBottom(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The offset is measured down from the vertical center. Example: 1080×2340 at density 3
        // gives 1440 − 1170 − 168 = 102. For 720×1920 at density 2 it gives 960 − 960 − 112 =
        // −112, so the fallback below applies.
        int yOffset = Math.round((dm.widthPixels * 4 / 3.f - dm.heightPixels / 2.f)
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.f, dm));
        if (yOffset < 0) {
            yOffset = com.butterflies.shopping.util.DensityUtil.dp2px(150f);
        }
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 距离屏幕底部一定距离显示
     * offsetPx 相对屏幕底部的像素
     */
    public static void showToastAtOffset(Context context, String msg, int offsetPx) {
        TextView toastText = obtainToastView(context, msg, 0xAA000000);
        if (toastText != null) {
            toastText.setGravity(Gravity.CENTER);
        }

        // With BOTTOM gravity, offsetPx raises the toast that many pixels above the screen bottom.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, offsetPx);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons route here. The listener is called before dismiss, so callbacks run while
        // the dialog is still showing.
        switch (v.getId()) {
            case R.id.dialog_negative:
                if (listener != null) {
                    listener.onNegativeClick();
                }
                dismiss();
                break;
            case R.id.dialog_positive:
                if (listener != null) {
                    listener.onPositiveClick();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupViews();
    }

    public interface ConfirmListener {
        void onPositiveClick();

        void onNegativeClick();
    }

}
