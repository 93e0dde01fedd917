// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (Firebase Remote Config, not served):
// a() = getConfigSettings().
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;
    private final long fetchTimeMillis;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings, long fetchTimeMillis) {
        this.settings = settings;
        this.fetchTimeMillis = fetchTimeMillis;
    }

    /** getConfigSettings */
    public FirebaseRemoteConfigSettings a() {
        return settings;
    }

    /**
     * This is the fetch time in this process only, or -1 before any fetch, while Firebase keeps it
     * across restarts.
     */
    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }
}
