/*
 * Carries the downloaded network config text, which SharedPreferenceStorageHelper saves when it is
 * not empty.
 */
package com.belravel.common.android.network;

/**
 * Posted on the "NETWORK_BUS" when the network config has been downloaded.
 */
public class NetworkConfigDownloadedEvent {

    private final String config;

    public NetworkConfigDownloadedEvent(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }
}
