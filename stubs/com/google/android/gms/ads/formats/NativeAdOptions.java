// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads SDK 19.x, not served),
// with the obfuscated names the ad SDK calls: Builder.c(int) = setAdChoicesPlacement(int), Builder.a() = build().
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public static final class Builder {
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        /** setAdChoicesPlacement */
        public Builder c(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        /** build */
        public NativeAdOptions a() {
            return new NativeAdOptions(this);
        }
    }
}
