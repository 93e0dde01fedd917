/*
 * Connects MainActivity's view fields to the views of an inflated layout through ButterKnife and
 * clears them again. The constructor looks up each resource id in source and stores the view on
 * the target. unbind nulls the same fields and drops the target reference, so the constructor must
 * run first and unbind only once.
 */
package com.belbenia.old.white.happy.module.main;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenia.old.white.happy.module.home.widget.MainLoadingView;
import com.sweet.foryou.camera.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException, naming the field from the
    // description string, when the id is missing from source or the view has another type.
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_home_setting, "field 'ivSetting'", ImageView.class);
    target.llCapture = Utils.findRequiredViewAsType(source, R.id.ll_main_capture, "field 'llCapture'", FrameLayout.class);
    target.llModifyImage = Utils.findRequiredViewAsType(source, R.id.ll_main_modify_image, "field 'llModifyImage'", LinearLayout.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_main_content, "field 'rvContent'", RecyclerView.class);
    target.mainLoadingView = Utils.findRequiredViewAsType(source, R.id.main_loading_view, "field 'mainLoadingView'", MainLoadingView.class);
    target.viewStubNetworkError = Utils.findRequiredViewAsType(source, R.id.view_network_error, "field 'viewStubNetworkError'", ViewStub.class);
    target.mainRoot = Utils.findRequiredViewAsType(source, R.id.main_root, "field 'mainRoot'", FrameLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_main_title, "field 'rlTitle'", RelativeLayout.class);
    // Bound as a plain View, so no type cast is checked for memberPayEnterView or rvContentShadow.
    target.memberPayEnterView = Utils.findRequiredView(source, R.id.member_pay, "field 'memberPayEnterView'");
    target.memberCountTextView = Utils.findRequiredViewAsType(source, R.id.member_pay_count_down, "field 'memberCountTextView'", TextView.class);
    target.rvContentShadow = Utils.findRequiredView(source, R.id.main_content_shadow, "field 'rvContentShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSetting = null;
    target.llCapture = null;
    target.llModifyImage = null;
    target.rvContent = null;
    target.mainLoadingView = null;
    target.viewStubNetworkError = null;
    target.mainRoot = null;
    target.rlTitle = null;
    target.memberPayEnterView = null;
    target.memberCountTextView = null;
    target.rvContentShadow = null;
  }
}
