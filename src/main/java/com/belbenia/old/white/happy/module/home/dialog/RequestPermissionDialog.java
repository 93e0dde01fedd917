/*
 * A non-cancelable dialog lists up to four permission rows with their descriptions and reports
 * when the user taps its OK view. The constructor inflates the layout, binds the views, blocks
 * back-press and outside-touch dismissal and sizes the window. Callers then choose rows with
 * showPermissions, register a ConfirmListener and call show. show refuses to display over an
 * Activity that is finishing or destroyed.
 */
package com.belbenia.old.white.happy.module.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sweet.foryou.camera.R;

public class RequestPermissionDialog extends Dialog {

    private ConfirmListener listener;
    /**
     * Kept so show() can check the owning Activity's lifecycle; a non-Activity context skips that
     * check.
     */
    private Context context;
    @BindView(R.id.tv_camera)
    AppCompatTextView tvCamera;
    @BindView(R.id.tv_camera_desc)
    AppCompatTextView tvCameraDesc;
    @BindView(R.id.tv_record)
    AppCompatTextView tvRecord;
    @BindView(R.id.tv_record_desc)
    AppCompatTextView tvRecordDesc;
    @BindView(R.id.tv_storage)
    AppCompatTextView tvStorage;
    @BindView(R.id.tv_storage_desc)
    AppCompatTextView tvStorageDesc;
    @BindView(R.id.tv_gprs)
    AppCompatTextView tvGprs;
    @BindView(R.id.tv_gprs_desc)
    AppCompatTextView tvGprsDesc;
    @BindView(R.id.tv_request_permission_ok)
    TextView tvOk;

    public RequestPermissionDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_request_permission);
        // Fills the @BindView fields from the content view, so it must run after setContentView
        // and before tvOk is used below.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is allowed, and the tap still closes the dialog; when
                // present, the listener runs before dismiss.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (getWindow() != null && wm != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window width is 80% of the display width, so 1080 px gives 864 px; the height
            // keeps the window's default.
            lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
            getWindow().setAttributes(lp);
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }


    // 0 = storage, 1 = camera, 2 = record, 3 = gprs
    public void showPermissions(int... permissions) {
        // Codes outside 0..3 are ignored and repeats are harmless. Rows are only ever made
        // visible, so rows shown by an earlier call stay shown.
        for (int temp : permissions) {
            if (temp == 0) {
                tvStorage.setVisibility(View.VISIBLE);
                tvStorageDesc.setVisibility(View.VISIBLE);
            } else if (temp == 1) {
                tvCamera.setVisibility(View.VISIBLE);
                tvCameraDesc.setVisibility(View.VISIBLE);
            } else if (temp == 2) {
                tvRecord.setVisibility(View.VISIBLE);
                tvRecordDesc.setVisibility(View.VISIBLE);
            } else if (temp == 3) {
                tvGprs.setVisibility(View.VISIBLE);
                tvGprsDesc.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void show() {
        // Showing a dialog on a finishing or destroyed Activity throws a window-token error, so in
        // that case the call silently does nothing.
        if (context == null || !(context instanceof Activity)) {
            super.show();
        } else {
            Activity temp = (Activity) context;
            if (!temp.isFinishing() && !temp.isDestroyed()) {
                super.show();
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
