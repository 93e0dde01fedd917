// Stand-in for com.google.android.gms.ads.formats.NativeAd (Google Mobile Ads SDK 19.x, not served): only
// its Image and AdChoicesInfo, with the obfuscated name the ad SDK calls: Image.a() = getDrawable().
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class AdChoicesInfo {
    }

    public abstract static class Image {
        /** getDrawable */
        public abstract Drawable a();
    }
}
