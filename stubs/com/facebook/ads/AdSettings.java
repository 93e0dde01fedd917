// Stand-in for com.facebook.ads.AdSettings (Facebook Audience Network SDK 6.x, not served).
package com.facebook.ads;

public class AdSettings {
    private static volatile boolean debugBuild;

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }

    public static boolean isDebugBuild() {
        return debugBuild;
    }
}
