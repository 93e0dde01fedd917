/*
 * Butter Knife binding for GifyouFramgment. The constructor finds thirteen views by id under the
 * given root and stores each in a fragment field, and unbind nulls the same thirteen fields.
 * Bindings can be cleared once: a second unbind throws because target is already null. The
 * constructor needs a view hierarchy that already contains every listed id.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.module.gifyou.widget.DispatchFrameLayout;
import com.belbenia.old.white.happy.module.gifyou.widget.GifyouIndicateView;
import com.sweet.foryou.camera.R;

public class GifyouFramgment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so null marks a binding that has been cleared.
     */
    private GifyouFramgment target;

    @UiThread
    public GifyouFramgment_ViewBinding(GifyouFramgment target, View view) {
        // findRequiredViewAsType throws when an id is missing or the view has another type. The
        // quoted field name is used in that error message.
        this.target = target;
        target.indicateView = Utils.findRequiredViewAsType(view, R.id.view_gifyou_indicate, "field 'indicateView'", GifyouIndicateView.class);
        target.ivGifBack = Utils.findRequiredViewAsType(view, R.id.iv_gif_back, "field 'ivGifBack'", ImageView.class);
        target.tvGifTitle = Utils.findRequiredViewAsType(view, R.id.tv_gif_title, "field 'tvGifTitle'", TextView.class);
        // flContainer is bound as DispatchFrameLayout2, while flIndicateContainer below is bound
        // as DispatchFrameLayout.
        target.flContainer = Utils.findRequiredViewAsType(view, R.id.fl_gifyou_container, "field 'flContainer'", DispatchFrameLayout2.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout_gifyou, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(view, R.id.vp_gif_you, "field 'viewPager'", ViewPager.class);
        target.ivGifyouArrow = Utils.findRequiredViewAsType(view, R.id.iv_gifyou_arrow, "field 'ivGifyouArrow'", ImageView.class);
        target.rvGifyouContent = Utils.findRequiredViewAsType(view, R.id.rv_gifyou_content, "field 'rvGifyouContent'", RecyclerView.class);
        target.llGifyouListContainer = Utils.findRequiredViewAsType(view, R.id.ll_gifyou_list_container, "field 'llGifyouListContainer'", LinearLayout.class);
        target.rvGifyouIndicate = Utils.findRequiredViewAsType(view, R.id.rv_gifyou_indicate, "field 'rvGifyouIndicate'", RecyclerView.class);
        target.ivGifyouGallery = Utils.findRequiredViewAsType(view, R.id.iv_gifyou_gallery, "field 'ivGifyouGallery'", AppCompatImageView.class);
        target.flIndicateContainer = Utils.findRequiredViewAsType(view, R.id.fl_indicate_container, "field 'flIndicateContainer'", DispatchFrameLayout.class);
        // indicateShadowView needs only a plain View, so the untyped lookup is enough.
        target.indicateShadowView = Utils.findRequiredView(view, R.id.indicate_shadow, "field 'indicateShadowView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local first, so the fragment's views can still be nulled after
        // the binding is marked cleared.
        GifyouFramgment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.indicateView = null;
        target.ivGifBack = null;
        target.tvGifTitle = null;
        target.flContainer = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.ivGifyouArrow = null;
        target.rvGifyouContent = null;
        target.llGifyouListContainer = null;
        target.rvGifyouIndicate = null;
        target.ivGifyouGallery = null;
        target.flIndicateContainer = null;
        target.indicateShadowView = null;
    }
}
