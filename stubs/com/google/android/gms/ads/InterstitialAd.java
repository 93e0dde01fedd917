// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK 19.x, not served), with the
// obfuscated names the ad SDK calls: b() = isLoaded(), i() = show(). A load answers on the main looper
// (see MobileAds.failLoads). A shown ad reports onAdOpened, onAdImpression, then onAdClosed when it is
// dismissed (at once: no user here); an ad is shown once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        loading = true;
        MobileAds.answerOnMainLooper(new MobileAds.LoadCallback() {
            @Override
            public void onAnswer(LoadAdError error) {
                loading = false;
                loaded = error == null;
                if (adListener == null) {
                    return;
                }
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** isLoaded */
    public boolean b() {
        return loaded;
    }

    /** show */
    public void i() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener listener = adListener;
        MobileAds.postOnMainLooper(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdImpression();
                    listener.onAdClosed();
                }
            }
        });
    }
}
