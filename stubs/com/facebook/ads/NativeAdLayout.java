// Stand-in for com.facebook.ads.NativeAdLayout (Facebook Audience Network SDK 6.x, not served).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
