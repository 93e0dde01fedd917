/*
 * Fills the four @BindView fields of ColorPlusPreFragment from its inflated layout, and clears
 * them again. The constructor looks up each id in the given view and throws if a view is missing
 * or has the wrong type. unbind nulls every field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.belbenia.old.white.happy.module.colorplus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sweet.foryou.camera.R;

public class ColorPlusPreFragment_ViewBinding implements Unbinder {
    private ColorPlusPreFragment target;

    @UiThread
    public ColorPlusPreFragment_ViewBinding(ColorPlusPreFragment colorPlusPreFragment, View view) {
        this.target = colorPlusPreFragment;
        // The quoted field names are used only in the error message when a lookup fails.
        colorPlusPreFragment.colorPlusText = Utils.findRequiredViewAsType(view, R.id.color_plus_text, "field 'colorPlusText'", ImageView.class);
        colorPlusPreFragment.topImageView = Utils.findRequiredViewAsType(view, R.id.top_view, "field 'topImageView'", PhotoComparisonView.class);
        colorPlusPreFragment.bottomView = Utils.findRequiredView(view, R.id.bottom_view, "field 'bottomView'");
        colorPlusPreFragment.saveBtn = Utils.findRequiredViewAsType(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ColorPlusPreFragment colorPlusPreFragment = this.target;
        if (colorPlusPreFragment != null) {
            this.target = null;
            colorPlusPreFragment.colorPlusText = null;
            colorPlusPreFragment.topImageView = null;
            colorPlusPreFragment.bottomView = null;
            colorPlusPreFragment.saveBtn = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
