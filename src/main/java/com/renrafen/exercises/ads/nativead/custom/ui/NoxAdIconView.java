/*
 * A FrameLayout that holds a native ad's icon. CustomNoxNativeView keeps one as its icon slot and
 * clears it by removing its children. The two show overloads take the icon either as a Drawable or
 * as an image URL string.
 */
package com.renrafen.exercises.ads.nativead.custom.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NoxAdIconView extends FrameLayout {
    public NoxAdIconView(@NonNull Context context) {
        super(context);
    }

    public NoxAdIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoxAdIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(Drawable drawable) {

    }

    public void show(String imgUrl) {

    }
}
