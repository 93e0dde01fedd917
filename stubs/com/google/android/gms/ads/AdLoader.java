// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK 19.x, not served), with the
// obfuscated name the ad SDK calls: Builder.a() = build(). A load answers on the main looper (see
// MobileAds.failLoads): a filled request hands a UnifiedNativeAd to the OnUnifiedNativeAdLoadedListener,
// a failed one calls AdListener.onAdFailedToLoad. The ad reports its clicks to the AdListener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native loader: each load gets its answer from MobileAds, and a fill builds a UnifiedNativeAd
 * carrying this loader's options and AdListener.
 */
public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private final NativeAdOptions options;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
        this.options = builder.options;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Both loadAd overloads ignore the request in this stub, while the SDK sends the request's
     * targeting with the ad request.
     */
    public void loadAd(AdRequest request) {
        load();
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    private void load() {
        loading = true;
        MobileAds.answerOnMainLooper(new MobileAds.LoadCallback() {
            @Override
            public void onAnswer(LoadAdError error) {
                loading = false;
                if (error != null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                if (nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId, options, adListener));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        /** build */
        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
