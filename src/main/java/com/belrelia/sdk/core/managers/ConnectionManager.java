/*
 * A singleton that answers two network questions using the context held by Settings: whether
 * airplane mode is on, and whether an active network is connected or connecting.
 */
package com.belrelia.sdk.core.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.belrelia.sdk.core.Settings;

/**
 * DO NOT USE
 */
@Deprecated
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public boolean isAirplaneModeOn() {
        Context context = Settings.getInstance().getContext();
        boolean isEnabled = false;
        // Below API 17 the airplane flag is read from Settings.System, and from 17 on from
        // Settings.Global. A missing value defaults to 0, which reads as off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isEnabled = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            isEnabled = android.provider.Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return isEnabled;
    }

    public boolean isConnected() {
        Context context = Settings.getInstance().getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network, for example when every radio is off, the result is null and is
        // reported as not connected.
        if (networkInfo == null) {
            return false;
        }

        // This is also true while a link is still connecting, so true does not mean traffic can
        // flow yet.
        return networkInfo.isConnectedOrConnecting();
    }
}
