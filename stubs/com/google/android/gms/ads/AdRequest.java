// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK 19.x, not served), with the
// obfuscated name the ad SDK calls: Builder.d() = build().
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /** build */
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
