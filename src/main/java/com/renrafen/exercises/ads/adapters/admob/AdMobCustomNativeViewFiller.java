/*
 * Wraps a custom native template around an AdMob UnifiedNativeAd. fillAdmobNative registers the
 * show listener and builds a UnifiedNativeAdView. fillRootView then moves the template's child
 * layout inside that view, so the AdMob view sits between the template and its content.
 * fillMediaView picks a MediaView or a first-image ImageView for the media slot. Each other asset
 * slot the template provides is registered with the AdMob view and filled from the ad. setNativeAd
 * comes last, after every asset view is assigned, which is the order AdMob needs to track those
 * views.
 */
package com.renrafen.exercises.ads.adapters.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.exercises.Noxmobi;
import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxAdRatingView;
import com.renrafen.exercises.export.listener.OnNativeShowListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * 把 AdMob 原生广告(UnifiedNativeAd)填进自定义原生模板 CustomNoxNativeView
 */
public class AdMobCustomNativeViewFiller {

    /**
     * Precondition: the template's headline, body, call-to-action, price and store views must be
     * TextViews, and its rating view a NoxAdRatingView, since each is cast on use. Slots the
     * template leaves null are skipped. The listener is registered under the ad's placement id
     * before any check, so it is in place even when the call ends with onTemplateError(-1, ...)
     * for a null ad.
     */
    public static void fillAdmobNative(
            com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView nativeAdView,
                               NativeAd noxAd, UnifiedNativeAd admobAd,
                               OnNativeShowListener listener){

        Context context = nativeAdView.getContext();
        String placementId=noxAd.getPlacementId();
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementId,listener);
        if (admobAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1,"source error");
            }
            return;
        }

        // wrapParams fills the parent in both directions. headParams fills the width but takes its
        // content height, and fillMediaView uses it for some media children.
        ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams headParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        UnifiedNativeAdView admobNativeContentView = new UnifiedNativeAdView(context);

        // With no child layout there is nothing to move into the AdMob wrapper, so the method
        // stops before the template is cleared.
        if (nativeAdView.getNativeChildView() == null) {
            return;
        }

        // Must run before the asset slots are bound, because it rebuilds the hierarchy those slots
        // live in.
        fillRootView(nativeAdView, wrapParams, admobNativeContentView);

        fillMediaView(nativeAdView, admobAd,context,wrapParams,headParams,admobNativeContentView);

        if (nativeAdView.getHeadView() != null) {
            admobNativeContentView.setHeadlineView(nativeAdView.getHeadView());
            // Text is replaced only when the ad supplies a non-empty value; otherwise the view
            // keeps whatever text it already holds. The same rule applies to body, call to action,
            // price and store.
            if (!TextUtils.isEmpty(admobAd.f())) {
                ((TextView) admobNativeContentView.getHeadlineView()).setText(admobAd.f());
            }
        }

        if (nativeAdView.getAdBodyView() != null) {
            admobNativeContentView.setBodyView(nativeAdView.getAdBodyView());
            if (!TextUtils.isEmpty(admobAd.d())) {
                ((TextView) admobNativeContentView.getBodyView()).setText(admobAd.d());
            }
        }

        if (nativeAdView.getCallToAction() != null) {
            admobNativeContentView.setCallToActionView(nativeAdView.getCallToAction());
            if (!TextUtils.isEmpty(admobAd.e())) {
                ((TextView) admobNativeContentView.getCallToActionView()).setText(admobAd.e());
            }
        }

        if (nativeAdView.getAdIconView() != null) {
            // With no icon drawable the icon slot is hidden and never registered. Otherwise a new
            // ImageView carrying the drawable is added inside the slot, which therefore has to be
            // a ViewGroup.
            if (admobAd.g() == null || admobAd.g().a() == null) {
                nativeAdView.getAdIconView().setVisibility(View.GONE);
            } else {
                admobNativeContentView.setIconView(nativeAdView.getAdIconView());
                ImageView iconImage = new ImageView(context);
                iconImage.setImageDrawable(admobAd.g().a());
                nativeAdView.getAdIconView().addView(iconImage, wrapParams);
            }
        }

        if (nativeAdView.getAdPriceView() != null) {
            admobNativeContentView.setPriceView(nativeAdView.getAdPriceView());
            if (!TextUtils.isEmpty(admobAd.i())) {
                ((TextView) admobNativeContentView.getPriceView()).setText(admobAd.i());
            }
        }

        if (nativeAdView.getAdRatingView() != null) {
            admobNativeContentView.setStarRatingView(nativeAdView.getAdRatingView());
            // A missing value from j() falls back to 0, which NoxAdRatingView draws as five empty
            // stars.
            float ratings=0;
            if(admobAd.j()!=null) {
                ratings=admobAd.j().floatValue();
            }
            ((NoxAdRatingView) admobNativeContentView.getStarRatingView()).setRating(ratings);
        }

        if (nativeAdView.getAdStoreView() != null) {
            admobNativeContentView.setStoreView(nativeAdView.getAdStoreView());
            if (!TextUtils.isEmpty(admobAd.k())) {
                ((TextView) admobNativeContentView.getStoreView()).setText(admobAd.k());
            }
        }
        nativeAdView.setVisibility(View.VISIBLE);
        admobNativeContentView.setNativeAd(admobAd);
    }

    /**
     * When l() returns a controller whose a() is true, the slot is emptied and given a MediaView.
     * Otherwise the first image with a drawable goes into a new ImageView: headParams when a
     * controller exists, wrapParams when it does not. With no usable image the whole media slot is
     * hidden.
     */
    private static void fillMediaView(
            com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView nativeAdView, UnifiedNativeAd admobAd, Context context, ViewGroup.LayoutParams wrapParams, ViewGroup.LayoutParams headParams, UnifiedNativeAdView admobNativeContentView) {
        if (nativeAdView.getAdMediaView() != null) {
            VideoController vc = admobAd.l();
            if (vc != null) {
                if (vc.a()) {
                    MediaView mediaView = new MediaView(context);

                    nativeAdView.getAdMediaView().removeAllViews();
                    nativeAdView.getAdMediaView().addView(mediaView, headParams);
                    admobNativeContentView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                } else {
                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = admobAd.h();
                    // Only images.get(0) is checked and used; later entries are ignored even when
                    // the first has no drawable.
                    if(images != null && images.size() > 0 && images.get(0).a() != null) {
                        ImageView bannerImageView = new ImageView(context);
                        admobNativeContentView.setImageView(bannerImageView);
                        bannerImageView.setImageDrawable(images.get(0).a());
                        nativeAdView.getAdMediaView().addView(bannerImageView, headParams);
                    } else{
                        nativeAdView.getAdMediaView().setVisibility(View.GONE);
                    }
                }
            } else {
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = admobAd.h();
                if(images != null && images.size() > 0 && images.get(0).a() != null) {
                    ImageView bannerImageView = new ImageView(context);
                    admobNativeContentView.setImageView(bannerImageView);
                    bannerImageView.setImageDrawable(images.get(0).a());
                    nativeAdView.getAdMediaView().addView(bannerImageView, wrapParams);
                }else{
                    nativeAdView.getAdMediaView().setVisibility(View.GONE);
                }
            }
        }
    }

    private static void fillRootView(com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView nativeAdView, ViewGroup.LayoutParams wrapParams, UnifiedNativeAdView admobNativeContentView) {
        nativeAdView.removeAllViews();
        // The child layout may still be attached from an earlier fill. Android refuses to add a
        // view that already has a parent, so that parent is emptied first.
        ViewGroup parent = (ViewGroup) nativeAdView.getNativeChildView().getParent();

        if (parent != null) {
            parent.removeAllViews();
        }

        admobNativeContentView.removeAllViews();

        // Resulting hierarchy: template, then the UnifiedNativeAdView filling it, then the
        // template's child layout.
        admobNativeContentView.addView(nativeAdView.getNativeChildView());
        nativeAdView.addView(admobNativeContentView, wrapParams);

        nativeAdView.resetAllViews();
    }
}
