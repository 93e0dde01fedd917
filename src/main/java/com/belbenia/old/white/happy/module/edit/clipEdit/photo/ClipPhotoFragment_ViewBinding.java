/*
 * Binds ClipPhotoFragment's title bar and crop-type list to views found in an inflated layout, and
 * clears them again on unbind. The constructor requires both views to exist with the expected
 * types. unbind works once, then fails on any later call.
 */
package com.belbenia.old.white.happy.module.edit.clipEdit.photo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenia.old.white.happy.module.edit.view.NoxCameraTitleBar;
import com.sweet.foryou.camera.R;

public class ClipPhotoFragment_ViewBinding implements Unbinder {
  private ClipPhotoFragment target;

  @UiThread
  public ClipPhotoFragment_ViewBinding(ClipPhotoFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", NoxCameraTitleBar.class);
    target.cropTypeList = Utils.findRequiredViewAsType(source, R.id.crop_type_list, "field 'cropTypeList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any later unbind fail the check above.
    this.target = null;

    target.mTitleBar = null;
    target.cropTypeList = null;
  }
}
