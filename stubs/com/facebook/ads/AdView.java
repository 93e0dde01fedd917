// Stand-in for com.facebook.ads.AdView (Facebook Audience Network SDK 6.x, not served): a banner; a load
// answers on the main looper (see AudienceNetworkAds.failLoads); a click on a loaded banner reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * A filled banner adds no child view, and onLoggingImpression is never reported, which the SDK
     * does once the banner shows.
     */
    public void loadAd(final AdViewLoadConfig config) {
        AudienceNetworkAds.answerLoad(this, config.listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!destroyed && config.listener != null) {
                            config.listener.onAdClicked(AdView.this);
                        }
                    }
                });
            }
        });
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
