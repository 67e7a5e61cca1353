// Stands in for firebase remote config's FirebaseRemoteConfigInfo (not served): the settings in force.
package com.google.firebase.remoteconfig;

/**
 * Unlike the real one, this holds no fetch status.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
