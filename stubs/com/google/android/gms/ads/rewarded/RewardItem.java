// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK 19.x, not served), with
// the obfuscated name the ad SDK calls: s() = getAmount().
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    /** getAmount */
    int s();

    String getType();
}
