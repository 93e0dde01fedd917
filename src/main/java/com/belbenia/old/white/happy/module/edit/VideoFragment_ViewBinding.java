/*
 * Wires the views of a VideoFragment's layout into its fields and clears them again. The
 * constructor looks each view up by resource id under the given root and stores it in the matching
 * fragment field. unbind then nulls every one of those fields and drops the fragment reference, so
 * each binding can be released exactly once.
 */
package com.belbenia.old.white.happy.module.edit;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.belbenia.old.white.happy.module.edit.crop.view.CropView;
import com.sweet.foryou.camera.R;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    @UiThread
    public VideoFragment_ViewBinding(VideoFragment videoFragment, View view) {
        // Kept so unbind can reach the same fragment later; a null value marks the binding as
        // already released.
        this.target = videoFragment;
        // Butter Knife's required lookup throws if the id is absent from the layout or the view is
        // not of the requested class, so a layout change fails here rather than later with a null
        // field.
        videoFragment.ivClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'ivClose'", FrameLayout.class);
        videoFragment.tvSave = Utils.findRequiredViewAsType(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        videoFragment.saveBar = Utils.findRequiredViewAsType(view, R.id.save_bar, "field 'saveBar'", FrameLayout.class);
        videoFragment.rootView = Utils.findRequiredViewAsType(view, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        videoFragment.editCropView = Utils.findRequiredViewAsType(view, R.id.edit_crop_view, "field 'editCropView'", CropView.class);
        videoFragment.mLiveWindow = Utils.findRequiredViewAsType(view, R.id.gl_surface, "field 'mLiveWindow'", GLSurfaceView.class);
        videoFragment.parentLivewindow = Utils.findRequiredViewAsType(view, R.id.parent_livewindow, "field 'parentLivewindow'", GestureFrameLayout.class);
        // Looked up as a plain View, so no type check is made for this one.
        videoFragment.bottomView = Utils.findRequiredView(view, R.id.bottom_view, "field 'bottomView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoFragment videoFragment = this.target;
        // A second unbind call reaches this branch because target was nulled by the first.
        if (videoFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        videoFragment.ivClose = null;
        videoFragment.tvSave = null;
        videoFragment.saveBar = null;
        videoFragment.rootView = null;
        videoFragment.editCropView = null;
        videoFragment.mLiveWindow = null;
        videoFragment.parentLivewindow = null;
        videoFragment.bottomView = null;
    }
}
