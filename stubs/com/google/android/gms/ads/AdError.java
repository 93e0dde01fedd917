// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK 19.x, not served), with the
// obfuscated names the ad SDK calls: a() = getCode(), c() = getMessage().
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    /** getCode */
    public int a() {
        return code;
    }

    /** getMessage */
    public String c() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
