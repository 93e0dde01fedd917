/*
 * Shows a non-cancellable dialog with a horizontal progress bar and a percentage label, centred on
 * a translucent dark backdrop that fills the window. The views are built in code in onCreate.
 * Progress set before the dialog is first shown is kept in the field and applied by showProgress
 * once the views exist. onSelect clamps and shows a value, onPositive jumps to 100 and then
 * dismisses, and onNegative only dismisses.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 贴纸（场景）下载进度框：全屏沉浸、不可取消，显示下载百分比；下载完成或失败时关闭。
 */
public class ImmersiveDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;

    public ImmersiveDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressText = new TextView(getContext());
        progressText.setTextColor(Color.WHITE);
        progressText.setGravity(Gravity.CENTER);
        // The bar is 160dp wide, converted to pixels.
        int width = (int) (160 * getContext().getResources().getDisplayMetrics().density);
        root.addView(progressBar, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(progressText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x99000000));
            // Matching the parent in both directions lets the dim backdrop cover the whole screen
            // instead of wrapping the bar.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Shows any progress stored before the views existed.
        showProgress();
    }

    // 更新下载进度（0-100）
    public void onSelect(int progress) {
        // Clamped to 0..100: for example, -5 shows 0% and 130 shows 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    // 下载完成
    public void onPositive() {
        onSelect(100);
        // Dismissing only while showing keeps repeated completion or failure calls harmless.
        if (isShowing()) {
            dismiss();
        }
    }

    // 下载失败
    public void onNegative() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void showProgress() {
        // The views are null until onCreate runs, so the value is only stored for now.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
}
