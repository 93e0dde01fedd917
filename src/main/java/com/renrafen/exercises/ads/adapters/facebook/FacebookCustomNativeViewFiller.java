/*
 * Puts a loaded Facebook native ad into a caller-supplied CustomNoxNativeView. It registers the
 * show listener for the placement, then stops early if there is no ad source or no child layout.
 * Otherwise it wraps the child layout in a NativeAdLayout. It fills the icon, headline, body and
 * call-to-action slots that exist, hides the price, store and rating slots, and adds an
 * AdOptionsView. Every view it fills is collected in a list, and that list is passed to
 * registerViewForInteraction at the end so those views become clickable.
 */
package com.renrafen.exercises.ads.adapters.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class FacebookCustomNativeViewFiller {
    public static void fillFacebookNative(CustomNoxNativeView customNoxNativeView, NativeAd nativeAd, final com.facebook.ads.NativeAd nativeAdSource, final OnNativeShowListener nativeListener) {
        Context context = customNoxNativeView.getContext();
        final String placementID = nativeAd.getPlacementId();
        // This runs before the null checks, so the listener is registered even when the method
        // then reports an error or returns.
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementID, nativeListener);

        if (nativeAdSource ==null) {
            if (nativeListener != null) {
                nativeListener.onTemplateError(-1, "source error");
            }
            return;
        }


        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        // Without a child layout there is nothing to fill, and the method returns without telling
        // the listener.
        if(customNoxNativeView.getNativeChildView()==null){
        return;
        }


       nativeAdLayout.removeAllViews();
       // Android refuses to add a view that already has a parent, so the child is detached from
       // its old parent before it is moved into nativeAdLayout.
       ViewGroup viewGrou0 = (ViewGroup) customNoxNativeView.getNativeChildView().getParent();
        if(viewGrou0!=null){
        viewGrou0.removeAllViews();
        }
       customNoxNativeView.removeAllViews();
       nativeAdLayout.addView(customNoxNativeView.getNativeChildView());
       customNoxNativeView.addView(nativeAdLayout,params);

        customNoxNativeView.resetAllViews();
        // Clears any earlier registration of this ad before it is registered again below.
        nativeAdSource.unregisterView();
        List<View> views = new ArrayList<>();
        // Created even when there is no media slot, because registerViewForInteraction always
        // needs a MediaView argument; it is added to the click list only when the slot exists.
        MediaView mediaView = new MediaView(context);
        if (customNoxNativeView.getAdMediaView() != null) {
            customNoxNativeView.getAdMediaView().removeAllViews();
            customNoxNativeView.getAdMediaView().addView(mediaView, params1);
            customNoxNativeView.getAdMediaView().setVisibility(View.VISIBLE);
            views.add(mediaView);
        }
        MediaView mediaViewIcon = new MediaView(context);
        // The icon slot is filled only when the ad has an icon; otherwise mediaViewIcon is still
        // passed to registration but is not shown.
        if (customNoxNativeView.getAdIconView() != null && nativeAdSource.getAdIcon() != null) {
            customNoxNativeView.getAdIconView().removeAllViews();
            customNoxNativeView.getAdIconView().addView(mediaViewIcon, params);
            customNoxNativeView.getAdIconView().setVisibility(View.VISIBLE);
            views.add(mediaViewIcon);
        }
        // The head, body and call-to-action slots are cast to TextView, so those slots must be
        // TextViews or the cast throws.
        if (customNoxNativeView.getHeadView() != null && !TextUtils.isEmpty(nativeAdSource.getAdvertiserName())) {
            ((TextView) customNoxNativeView.getHeadView()).setText(nativeAdSource.getAdvertiserName());
            customNoxNativeView.getHeadView().setVisibility(View.VISIBLE);
            views.add(customNoxNativeView.getHeadView());
        }
        if (customNoxNativeView.getAdBodyView() != null && !TextUtils.isEmpty(nativeAdSource.getAdBodyText())) {
            // Shown only when the body text is non-empty, and social context then takes its place
            // if present: body "A" with social context "B" displays "B".
            if (!TextUtils.isEmpty(nativeAdSource.getAdSocialContext())) {
                ((TextView) customNoxNativeView.getAdBodyView()).setText(nativeAdSource.getAdSocialContext());
            } else {
                ((TextView) customNoxNativeView.getAdBodyView()).setText(nativeAdSource.getAdBodyText());
            }
            customNoxNativeView.getAdBodyView().setVisibility(View.VISIBLE);
            views.add(customNoxNativeView.getAdBodyView());
        }
        if (customNoxNativeView.getCallToAction() != null) {
            // An ad with a call to action but empty text keeps whatever text the view already had;
            // an ad without one shows "Install".
            if (nativeAdSource.hasCallToAction()) {
                if (!TextUtils.isEmpty(nativeAdSource.getAdCallToAction())) {
                    ((TextView) customNoxNativeView.getCallToAction()).setText(nativeAdSource.getAdCallToAction());
                }
            } else {
                ((TextView) customNoxNativeView.getCallToAction()).setText("Install");
            }
            customNoxNativeView.getCallToAction().setVisibility(View.VISIBLE);
            views.add(customNoxNativeView.getCallToAction());
        }
        // The Facebook source does not fill these three slots, so they are hidden.
        if (customNoxNativeView.getAdPriceView() != null)   customNoxNativeView.getAdPriceView().setVisibility(View.GONE);
        if (customNoxNativeView.getAdStoreView() != null)   customNoxNativeView.getAdStoreView().setVisibility(View.GONE);
        if (customNoxNativeView.getAdRatingView() != null)  customNoxNativeView.getAdRatingView().setVisibility(View.GONE);
        customNoxNativeView.addChoicesView(new AdOptionsView(context, nativeAdSource, nativeAdLayout));
        customNoxNativeView.setVisibility(View.VISIBLE);


        // Only the views collected in the list respond to clicks.
        nativeAdSource.registerViewForInteraction(customNoxNativeView, mediaView, mediaViewIcon, views);

    }
}
