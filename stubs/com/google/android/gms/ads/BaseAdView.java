// Stand-in for com.google.android.gms.ads.BaseAdView (Google Mobile Ads SDK 19.x, not served): the banner
// view under AdView and PublisherAdView. a() = destroy(). A load answers on the main looper
// (see MobileAds.failLoads); a click on a loaded view reports onAdClicked, onAdOpened and onAdLeftApplication;
// a destroyed view reports nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner base: loads are checked for unit ID and size as in the SDK, but the answer comes from
 * MobileAds.failLoads alone, and a fill sets one click listener on the whole view.
 */
public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;
    private boolean loading;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on BaseAdView.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    protected abstract boolean hasAdSize();

    protected void startLoad() {
        if (adUnitId == null || !hasAdSize()) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        loading = true;
        MobileAds.answerOnMainLooper(new MobileAds.LoadCallback() {
            @Override
            public void onAnswer(LoadAdError error) {
                loading = false;
                if (destroyed || adListener == null) {
                    return;
                }
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                } else {
                    adListener.onAdLoaded();
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adListener != null) {
                                adListener.onAdClicked();
                                adListener.onAdOpened();
                                adListener.onAdLeftApplication();
                            }
                        }
                    });
                }
            }
        });
    }

    /** destroy */
    public void a() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
