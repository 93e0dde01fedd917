// Stand-in for com.ss.android.vesdk.runtime.oauth.TEOAuth (ByteDance VE SDK licence check, not available).
// The licence server and the SDK's signed licences are not here, so the check always refuses:
// a(...) = activate -> FAIL (NO_LICENSE when no secret is given), b() = activation code (none),
// c(...) = start the OAuth session (it records nothing without a licence).
package com.ss.android.vesdk.runtime.oauth;

import android.content.Context;
import android.text.TextUtils;

public class TEOAuth {
    private static String activationCode;

    public static a a(Context context, String secret, String uuid, String currentActivationCode) {
        activationCode = null;
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(uuid)) {
            return a.NO_LICENSE;
        }
        return a.FAIL;
    }

    public static String b() {
        return activationCode;
    }

    public static void c(Context context, int mode, String uuid) {
        activationCode = null;
    }
}
