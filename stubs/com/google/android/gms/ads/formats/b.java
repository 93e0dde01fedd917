// Stand-in for com.google.android.gms.ads.formats.MediaView under the obfuscated name the ad SDK calls
// (com.google.android.gms.ads.formats.b) (Google Mobile Ads SDK 19.x, not served).
package com.google.android.gms.ads.formats;

import android.content.Context;

public class b extends MediaView {
    public b(Context context) {
        super(context);
    }
}
