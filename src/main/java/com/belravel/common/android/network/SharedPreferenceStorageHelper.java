/*
 * Persists the network config as one string in private shared preferences. The single instance,
 * made on the first getInstance call, registers once on the named bus. Every non-empty
 * NetworkConfigDownloadedEvent is saved, and later getNetworkConfig calls return it.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.util.RxBus;

/**
 * Stores the network config in shared preferences; saves each config posted on the "NETWORK_BUS".
 */
public class SharedPreferenceStorageHelper implements NetworkConfigStorageHelper {

    private static final String PREFS = "network_config";
    private static final String KEY_CONFIG = "config";

    private static SharedPreferenceStorageHelper instance;

    private final SharedPreferences prefs;

    private SharedPreferenceStorageHelper(Context context) {
        // The application context is kept rather than the caller's, so the static instance does
        // not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        RxBus.getNamedInstance("NETWORK_BUS").register(NetworkConfigDownloadedEvent.class,
                event -> {
                    // Empty configs are ignored so they can't overwrite the last good one.
                    if (!TextUtils.isEmpty(event.getConfig())) {
                        saveNetworkConfig(event.getConfig());
                    }
                });
    }

    public static synchronized SharedPreferenceStorageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceStorageHelper(context);
        }
        return instance;
    }

    @Override
    public void saveNetworkConfig(String config) {
        prefs.edit().putString(KEY_CONFIG, config).apply();
    }

    @Override
    public String getNetworkConfig() {
        return prefs.getString(KEY_CONFIG, "");
    }
}
