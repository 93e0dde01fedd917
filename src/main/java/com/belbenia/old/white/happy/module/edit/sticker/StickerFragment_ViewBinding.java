/*
 * Binds the sticker fragment's prop view. The constructor looks up the required view by id and
 * stores it in mFaceUPropView, and unbind sets that field back to null.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2;
import com.sweet.foryou.camera.R;

public class StickerFragment_ViewBinding implements Unbinder {
    private StickerFragment target;

    @UiThread
    public StickerFragment_ViewBinding(StickerFragment target, View source) {
        this.target = target;

        target.mFaceUPropView = Utils.findRequiredViewAsType(source, R.id.sticker_view_sticker, "field 'mFaceUPropView'", FaceUPropView2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StickerFragment target = this.target;
        // The target is cleared before the field, so a second unbind throws instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFaceUPropView = null;
    }
}
