// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView (Google Mobile Ads SDK 19.x, not
// served): the frame that holds a native ad's asset views. setNativeAd registers the ad with the views:
// a click on one of them is the ad's click; on screen (attached to a window) the view records the ad's impression.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View storeView;
    private View imageView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setPriceView(View view) {
        this.priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        this.starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStoreView(View view) {
        this.storeView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setImageView(ImageView view) {
        this.imageView = view;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        this.nativeAd = ad;
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.reportClick();
            }
        };
        for (View view : new View[]{headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView, imageView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // An impression is reported as soon as the view is attached to a window, whether or not it
        // is visible, while the Mobile Ads SDK waits until the ad is actually on screen.
        if (isAttachedToWindow()) {
            ad.reportImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach reports the impression again, so detaching and re-attaching counts it more
        // than once, while the SDK records one impression per ad.
        if (nativeAd != null) {
            nativeAd.reportImpression();
        }
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
