// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK 6.x, not served).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
