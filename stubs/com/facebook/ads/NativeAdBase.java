// Stand-in for com.facebook.ads.NativeAdBase (Facebook Audience Network SDK 6.x, not served): a load answers
// on the main looper (see AudienceNetworkAds.failLoads). No creative is served here: a loaded ad carries
// no assets (text null, no icon, no call to action).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Native ad base: loadAd keeps the builder's listener and gets its answer from AudienceNetworkAds,
 * not from a server, so a load leaves isAdLoaded true or reports an error.
 */
public abstract class NativeAdBase implements Ad {
    private final Context context;
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;
    private View registeredView;
    private NativeAdListener listener;

    protected NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        // Only destroy() makes this true in this stub; in the Audience Network SDK, a loaded ad
        // that has expired is invalidated too.
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        unregisterView();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        AudienceNetworkAds.answerLoad(this, config.listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    protected void registerView(View view, List<View> clickableViews) {
        this.registeredView = view;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (registeredView != null && listener != null) {
                    listener.onAdClicked(NativeAdBase.this);
                }
            }
        };
        for (View clickable : clickableViews == null || clickableViews.isEmpty() ? Collections.singletonList(view) : clickableViews) {
            clickable.setOnClickListener(click);
        }
    }

    public void unregisterView() {
        registeredView = null;
    }

    public String getAdHeadline() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdLinkDescription() {
        return null;
    }

    public String getAdChoicesImageUrl() {
        return null;
    }

    public String getAdChoicesText() {
        return null;
    }

    public String getAdChoicesLinkUrl() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
