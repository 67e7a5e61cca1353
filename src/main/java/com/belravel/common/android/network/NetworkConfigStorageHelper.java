/*
 * Stores the network config text that CachingInterceptor reads its max ages from.
 */
package com.belravel.common.android.network;

/**
 * Keeps the latest network config (JSON text downloaded from the network config url).
 */
public interface NetworkConfigStorageHelper {

    void saveNetworkConfig(String config);

    /** the stored config, "" when none */
    String getNetworkConfig();
}
