package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's value of one key (see {@link FirebaseRemoteConfig}).
 */
public interface FirebaseRemoteConfigValue {
    String asString();
}
