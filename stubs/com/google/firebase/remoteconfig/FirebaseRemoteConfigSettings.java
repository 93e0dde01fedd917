// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (Firebase Remote Config, not
// served), with the obfuscated names the app calls: Builder.e(boolean) = setDeveloperModeEnabled,
// Builder.d() = build(), c() = isDeveloperModeEnabled(); the ad SDK calls Builder.g(long) =
// setMinimumFetchIntervalInSeconds and Builder.build().
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final boolean developerModeEnabled;
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.developerModeEnabled = builder.developerModeEnabled;
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    /** isDeveloperModeEnabled */
    public boolean c() {
        return developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;
        /** Firebase's default minimum fetch interval: 12 hours */
        private long minimumFetchIntervalInSeconds = 43200L;

        /** setMinimumFetchIntervalInSeconds */
        public Builder g(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** build (the name the ad SDK calls) */
        public FirebaseRemoteConfigSettings build() {
            return d();
        }

        /** setDeveloperModeEnabled */
        public Builder e(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        /** build */
        public FirebaseRemoteConfigSettings d() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
