/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): no server is reached, nothing is fetched, every key reads as its empty default. */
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
