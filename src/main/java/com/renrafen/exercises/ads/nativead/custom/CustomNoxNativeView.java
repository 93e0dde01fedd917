/*
 * Holds references to the parts of a native ad layout, such as the title, icon, body, button,
 * media, store, price and rating, so other code can fetch and fill them. Callers register each
 * part through a setter. The title, body, call-to-action, store and price setters refuse any view
 * that is not a TextView, and resetAllViews depends on that when it casts those slots to clear
 * their text. The container starts hidden. setupNative records the single child laid out inside
 * it, and addChoicesView adds an extra child at the corner chosen with setAdChoicesPosition. So
 * setupNative must run before any choices view is added, and the position must be set before the
 * choices view is added.
 */
package com.renrafen.exercises.ads.nativead.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.exercises.ads.nativead.custom.ui.NoxAdIconView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxAdRatingView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxMediaView;
import com.renrafen.exercises.ads.nativead.ui.NoxNativeView;
import com.renrafen.exercises.core.DebugUtils;

/**
 * Native ad container whose registered views get filled with the ad's content.
 */

public class CustomNoxNativeView extends NoxNativeView {
    private static final String TAG = "CustomNoxNativeView";
    private Context context;

    private View headView; //advert title
    private NoxAdIconView adIconView; //icon advert
    private View adBodyView; //advert content
    private View callToAction; //advert operation button
    private NoxMediaView adMediaView; //advert media
    private View adStoreView; //app store
    private View adPriceView; //app price
    private NoxAdRatingView adRatingView; // advert score
    /**
     * Stays null until setupNative finds exactly one child.
     */
    private View nativeChildView; //main view below

    /**
     * gravity of the ad choices view, top right by default
     */
    private int adChoicesPostion = NoxAdChoicesPosition.TOP_RIGHT;


    public CustomNoxNativeView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomNoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomNoxNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Nothing in this class sets the view back to visible, so code that fills the ad must show it.
     */
    private void init() {
        setVisibility(GONE);
    }

    /**
     * Adds the ad choices view at the configured corner.
     *
     * @param choicesView ad choices view
     */
    public void addChoicesView(View choicesView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gravity is read at call time, so a later setAdChoicesPosition call does not move a
        // choices view that is already added.
        params.gravity = adChoicesPostion;
        addView(choicesView, params);
    }

    public View getAdBodyView() {
        return adBodyView;
    }

    public NoxAdIconView getAdIconView() {
        return adIconView;
    }

    public NoxMediaView getAdMediaView() {
        return adMediaView;
    }

    public View getAdPriceView() {
        return adPriceView;
    }

    public NoxAdRatingView getAdRatingView() {
        return adRatingView;
    }

    public View getAdStoreView() {
        return adStoreView;
    }

    public View getCallToAction() {
        return callToAction;
    }

    public View getHeadView() {
        return headView;
    }

    public View getNativeChildView() {
        return nativeChildView;
    }

    /**
     * Null slots are skipped. The icon and media holders lose their children, and the TextView
     * slots get empty text. The rating view and the main child are left untouched.
     */
    public void resetAllViews() {
        if (getHeadView() != null) {
            ((TextView) getHeadView()).setText("");
        }
        if (getAdIconView() != null) {
            getAdIconView().removeAllViews();
        }
        if (getAdBodyView() != null) {
            ((TextView) getAdBodyView()).setText("");
        }
        if (getCallToAction() != null) {
            ((TextView) getCallToAction()).setText("");
        }
        if (getAdMediaView() != null) {
            getAdMediaView().removeAllViews();
        }
        if (getAdStoreView() != null) {
            ((TextView) getAdStoreView()).setText("");
        }
        if (getAdPriceView() != null) {
            ((TextView) getAdPriceView()).setText("");
        }
    }

    public void setAdBodyView(View adBodyView) {
        // Null is accepted and clears the slot. If DebugUtils.throwIllegalArgument returns instead
        // of throwing, the old value is kept.
        if (adBodyView != null && !(adBodyView instanceof TextView)) {
            DebugUtils.throwIllegalArgument("The adBodyView must be TextView!");
            return;
        }
        this.adBodyView = adBodyView;
    }

    /**
     * Expects one of the NoxAdChoicesPosition gravity values and takes effect on the next
     * addChoicesView call.
     */
    public void setAdChoicesPosition(@AdChoicesPosition int adChoicesPostion) {
        this.adChoicesPostion = adChoicesPostion;
    }

    public void setAdIconView(NoxAdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public void setAdMediaView(NoxMediaView adMediaView) {
        this.adMediaView = adMediaView;
    }

    public void setAdPriceView(View adPriceView) {
        // Same rule as the body setter: only a TextView or null is stored.
        if (adPriceView != null && !(adPriceView instanceof TextView)) {
            DebugUtils.throwIllegalArgument("The adPriceView must be TextView!");
            return;
        }
        this.adPriceView = adPriceView;
    }

    public void setAdRatingView(NoxAdRatingView adRatingView) {
        this.adRatingView = adRatingView;
    }

    public void setAdStoreView(View adStoreView) {
        if (adStoreView != null && !(adStoreView instanceof TextView)) {
            DebugUtils.throwIllegalArgument("The adStoreView must be TextView!");
            return;
        }

        this.adStoreView = adStoreView;
    }

    public void setCallToAction(View callToAction) {
        if (callToAction != null && !(callToAction instanceof TextView)) {
            DebugUtils.throwIllegalArgument("The callToActionButton must be TextView!");
            return;
        }

        this.callToAction = callToAction;
    }

    public void setHeadView(View headView) {
        if (headView != null && !(headView instanceof TextView)) {
            DebugUtils.throwIllegalArgument("The headView must be TextView!");
            return;
        }

        this.headView = headView;
    }

    public void setupNative() {
        // Once addChoicesView has run, the container holds two children and this check fails, so
        // this call has to come first.
        if (getChildCount() != 1) {
            DebugUtils.throwIllegalArgument("The CustomNoxNativeView must and only has a child");
            return;
        }
        nativeChildView = getChildAt(0);

    }
}
