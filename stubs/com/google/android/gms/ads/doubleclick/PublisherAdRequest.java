// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest (Google Mobile Ads SDK 19.x, not
// served), with the obfuscated name the ad SDK calls: Builder.a() = build().
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        /** build */
        public PublisherAdRequest a() {
            return new PublisherAdRequest();
        }
    }
}
