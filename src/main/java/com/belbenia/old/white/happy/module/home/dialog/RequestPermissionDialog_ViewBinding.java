/*
 * Links RequestPermissionDialog's annotated view fields to views under a given root and clears
 * them again. The constructor looks up each field's id in source and assigns the typed view.
 * unbind detaches the target first, so a second unbind throws instead of touching a released
 * dialog.
 */
package com.belbenia.old.white.happy.module.home.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sweet.foryou.camera.R;

public class RequestPermissionDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind; it also serves as the already-cleared flag.
     */
    private RequestPermissionDialog target;

    @UiThread
    public RequestPermissionDialog_ViewBinding(RequestPermissionDialog target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from source or the view has
        // another class. A layout change that drops one of these ids therefore breaks dialog
        // construction.
        target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", AppCompatTextView.class);
        target.tvCameraDesc = Utils.findRequiredViewAsType(source, R.id.tv_camera_desc, "field 'tvCameraDesc'", AppCompatTextView.class);
        target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", AppCompatTextView.class);
        target.tvRecordDesc = Utils.findRequiredViewAsType(source, R.id.tv_record_desc, "field 'tvRecordDesc'", AppCompatTextView.class);
        target.tvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'tvStorage'", AppCompatTextView.class);
        target.tvStorageDesc = Utils.findRequiredViewAsType(source, R.id.tv_storage_desc, "field 'tvStorageDesc'", AppCompatTextView.class);
        target.tvGprs = Utils.findRequiredViewAsType(source, R.id.tv_gprs, "field 'tvGprs'", AppCompatTextView.class);
        target.tvGprsDesc = Utils.findRequiredViewAsType(source, R.id.tv_gprs_desc, "field 'tvGprsDesc'", AppCompatTextView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_request_permission_ok, "field 'tvOk'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RequestPermissionDialog target = this.target;
        // Unbinding twice is reported as misuse, not ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // 把每个成员属性都设置为NULL；
        target.tvCamera = null;
        target.tvCameraDesc = null;
        target.tvRecord = null;
        target.tvRecordDesc = null;
        target.tvStorage = null;
        target.tvStorageDesc = null;
        target.tvGprs = null;
        target.tvGprsDesc = null;
        target.tvOk = null;
    }
}
