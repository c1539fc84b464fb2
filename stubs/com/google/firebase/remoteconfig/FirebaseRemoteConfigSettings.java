/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): its settings, which the app builds with a minimum fetch interval; the stand-in keeps no interval and fetches at each fetchAndActivate. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
