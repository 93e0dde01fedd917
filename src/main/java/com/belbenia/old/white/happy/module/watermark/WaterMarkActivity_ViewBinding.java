/*
 * Fills the activity's seven view fields by resource id and clears them again on unbind.
 * findRequiredViewAsType fails the bind when a view is missing or has the wrong type, and the
 * field description string is used in that error.
 */
package com.belbenia.old.white.happy.module.watermark;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenia.old.white.happy.module.watermark.view.EditableWatermarkImageView;
import com.belbenia.old.white.happy.module.watermark.view.WatermarkComposeView;
import com.sweet.foryou.camera.R;

public class WaterMarkActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected and rejected.
   */
  private WaterMarkActivity target;

  @UiThread
  public WaterMarkActivity_ViewBinding(WaterMarkActivity target, View source) {
    this.target = target;

    target.editableImgView = Utils.findRequiredViewAsType(source, R.id.editable_img_view, "field 'editableImgView'", EditableWatermarkImageView.class);
    target.watermarkComposeView = Utils.findRequiredViewAsType(source, R.id.watermark_compose_view, "field 'watermarkComposeView'", WatermarkComposeView.class);
    target.waterMarkBloom = Utils.findRequiredViewAsType(source, R.id.bloom_watermark, "field 'waterMarkBloom'", ImageView.class);
    target.scrollTopviewId  = Utils.findRequiredViewAsType(source, R.id.scroll_topview_id, "field 'scrollTopviewId'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scroll_listview_id, "field 'recyclerView'", RecyclerView.class);
    target.totalView =  Utils.findRequiredViewAsType(source, R.id.total_view, "field 'totalView'", WaterMarkLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_watermark_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally and the field cleared before the views are nulled, so only the
    // first call does any work.
    WaterMarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editableImgView = null;
    target.watermarkComposeView = null;
    target.waterMarkBloom = null;
    target.scrollTopviewId  = null;
    target.recyclerView = null;
    target.totalView = null;
    target.flContainer = null;
  }

}
