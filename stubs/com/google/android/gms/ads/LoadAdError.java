// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK 19.4+, not served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
