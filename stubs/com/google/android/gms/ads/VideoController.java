// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK 19.x, not served), with the
// obfuscated name the ad SDK calls: a() = hasVideoContent().
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideoContent;

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    /** hasVideoContent */
    public boolean a() {
        return hasVideoContent;
    }
}
