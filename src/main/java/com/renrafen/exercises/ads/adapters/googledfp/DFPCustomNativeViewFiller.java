/*
 * Wraps a publisher's custom native-ad template in a Google UnifiedNativeAdView and fills its
 * slots from a UnifiedNativeAd. fillDFPNative is the entry point: it registers the show listener,
 * then calls fillRootView to rebuild the view tree, then fillMediaView, then fills each remaining
 * slot. Each slot is handed to the UnifiedNativeAdView only if the template provides it.
 * setNativeAd is called last, once every asset view has been assigned.
 */
package com.renrafen.exercises.ads.adapters.googledfp;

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

public class DFPCustomNativeViewFiller {

    public static void fillDFPNative(
            com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView nativeAdView,
                               NativeAd noxAd, UnifiedNativeAd dfpAd,
                               OnNativeShowListener listener){

        Context context = nativeAdView.getContext();
        String placementId=noxAd.getPlacementId();
        // The listener is registered before the null check, so it stays registered for the
        // placement even when the ad is missing.
        Noxmobi.getInstance().registerTemplateNativeStateListener(placementId,listener);
        // With no ad, the listener gets error code -1 and the template views are left untouched.
        if (dfpAd == null) {
            if (listener != null) {
                listener.onTemplateError(-1,"source error");
            }
            return;
        }

        // wrapParams fills the parent in both directions, while headParams fills the width and
        // wraps the content height.
        ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams headParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        UnifiedNativeAdView dfpNativeContentView = new UnifiedNativeAdView(context);

        // The template's child view is required, because fillRootView moves it under the new
        // UnifiedNativeAdView.
        if (nativeAdView.getNativeChildView() == null) {
            return;
        }

        // The tree must be rebuilt before the asset views are registered, so those views sit
        // inside dfpNativeContentView.
        fillRootView(nativeAdView, wrapParams, dfpNativeContentView);

        fillMediaView(nativeAdView, dfpAd,context,wrapParams,headParams,dfpNativeContentView);

        if (nativeAdView.getHeadView() != null) {
            dfpNativeContentView.setHeadlineView(nativeAdView.getHeadView());
            // Text is set only when the value is non-empty, so the template's own text stays
            // otherwise. The cast requires the slot to be a TextView, or a ClassCastException is
            // thrown.
            if (!TextUtils.isEmpty(dfpAd.f())) {
                ((TextView) dfpNativeContentView.getHeadlineView()).setText(dfpAd.f());
            }
        }

        if (nativeAdView.getAdBodyView() != null) {
            dfpNativeContentView.setBodyView(nativeAdView.getAdBodyView());
            if (!TextUtils.isEmpty(dfpAd.d())) {
                ((TextView) dfpNativeContentView.getBodyView()).setText(dfpAd.d());
            }
        }

        if (nativeAdView.getCallToAction() != null) {
            dfpNativeContentView.setCallToActionView(nativeAdView.getCallToAction());
            if (!TextUtils.isEmpty(dfpAd.e())) {
                ((TextView) dfpNativeContentView.getCallToActionView()).setText(dfpAd.e());
            }
        }

        if (nativeAdView.getAdIconView() != null) {
            // The icon slot is hidden when either g() or g().a() is null. Otherwise a new
            // ImageView holding that drawable is added to the slot with wrapParams.
            if (dfpAd.g() == null || dfpAd.g().a() == null) {
                nativeAdView.getAdIconView().setVisibility(View.GONE);
            } else {
                dfpNativeContentView.setIconView(nativeAdView.getAdIconView());
                ImageView iconImage = new ImageView(context);
                iconImage.setImageDrawable(dfpAd.g().a());
                nativeAdView.getAdIconView().addView(iconImage, wrapParams);
            }
        }

        if (nativeAdView.getAdPriceView() != null) {
            dfpNativeContentView.setPriceView(nativeAdView.getAdPriceView());
            if (!TextUtils.isEmpty(dfpAd.i())) {
                ((TextView) dfpNativeContentView.getPriceView()).setText(dfpAd.i());
            }
        }

        if (nativeAdView.getAdRatingView() != null) {
            dfpNativeContentView.setStarRatingView(nativeAdView.getAdRatingView());
            // A null j() shows as a rating of 0.
            float ratings=0;
            if(dfpAd.j()!=null) {
                ratings=dfpAd.j().floatValue();
            }
            ((NoxAdRatingView) dfpNativeContentView.getStarRatingView()).setRating(ratings);
        }

        if (nativeAdView.getAdStoreView() != null) {
            dfpNativeContentView.setStoreView(nativeAdView.getAdStoreView());
            if (!TextUtils.isEmpty(dfpAd.k())) {
                ((TextView) dfpNativeContentView.getStoreView()).setText(dfpAd.k());
            }
        }
        // setNativeAd comes after every set*View call, so the ad is bound with its asset views
        // already in place.
        nativeAdView.setVisibility(View.VISIBLE);
        dfpNativeContentView.setNativeAd(dfpAd);
    }

    /**
     * Chooses the media slot's content: a MediaView when a VideoController exists and vc.a() is
     * true, otherwise the first image from h(). The slot is hidden if that image is absent or has
     * a null drawable.
     */
    private static void fillMediaView(
            com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView nativeAdView, UnifiedNativeAd dfpAd, Context context, ViewGroup.LayoutParams wrapParams, ViewGroup.LayoutParams headParams, UnifiedNativeAdView dfpNativeContentView) {
        if (nativeAdView.getAdMediaView() != null) {
            VideoController vc = dfpAd.l();
            if (vc != null) {
                if (vc.a()) {
                    MediaView mediaView = new MediaView(context);

                    // The media slot is cleared before the MediaView is added, so it ends up as
                    // the slot's only child.
                    nativeAdView.getAdMediaView().removeAllViews();
                    nativeAdView.getAdMediaView().addView(mediaView, headParams);
                    dfpNativeContentView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                } else {
                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = dfpAd.h();
                    // The image must exist at index 0 and have a non-null drawable; an empty list
                    // hides the slot.
                    if(images != null && images.size() > 0 && images.get(0).a() != null) {
                        ImageView bannerImageView = new ImageView(context);
                        dfpNativeContentView.setImageView(bannerImageView);
                        bannerImageView.setImageDrawable(images.get(0).a());
                        nativeAdView.getAdMediaView().addView(bannerImageView, headParams);
                    } else{
                        nativeAdView.getAdMediaView().setVisibility(View.GONE);
                    }
                }
            } else {
                // The branch for a null VideoController repeats the image path but adds the image
                // with wrapParams instead of headParams.
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = dfpAd.h();
                if(images != null && images.size() > 0 && images.get(0).a() != null) {
                    ImageView bannerImageView = new ImageView(context);
                    dfpNativeContentView.setImageView(bannerImageView);
                    bannerImageView.setImageDrawable(images.get(0).a());
                    nativeAdView.getAdMediaView().addView(bannerImageView, wrapParams);
                }else{
                    nativeAdView.getAdMediaView().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the nesting nativeAdView → dfpNativeContentView → template child. A View can have
     * only one parent, so the child's current parent is emptied first; otherwise addView would
     * throw IllegalStateException.
     */
    private static void fillRootView(com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView nativeAdView, ViewGroup.LayoutParams wrapParams, UnifiedNativeAdView dfpNativeContentView) {
        nativeAdView.removeAllViews();
        ViewGroup parent = (ViewGroup) nativeAdView.getNativeChildView().getParent();

        if (parent != null) {
            // removeAllViews on the parent detaches every child of that parent, not only the
            // template child.
            parent.removeAllViews();
        }

        dfpNativeContentView.removeAllViews();

        dfpNativeContentView.addView(nativeAdView.getNativeChildView());
        nativeAdView.addView(dfpNativeContentView, wrapParams);

        nativeAdView.resetAllViews();
    }
}
