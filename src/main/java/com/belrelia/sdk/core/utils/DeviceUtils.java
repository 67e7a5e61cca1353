/*
 * Static accessors that all reach the Android context through Settings.getInstance(), so Settings
 * must hold a context before any of them is called. They read the host package info, the Android
 * id, the SIM operator name and the OS release.
 */
package com.belrelia.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.belrelia.sdk.core.Settings;

/**
 * Facts about the device and the host app, read through the context the SDK was set up with.
 */
public class DeviceUtils {

    private static Context getContext() {
        return Settings.getInstance().getContext();
    }

    /**
     * The host app's package info, or null when it can't be read.
     */
    public static PackageInfo getPackageInfo() {
        Context context = getContext();
        try {
            // Flags 0 asks for the basic package info, with no extra components.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null instead of an exception when the package can't be found.
            return null;
        }
    }

    /**
     * The device's Android id.
     */
    public static String getDeviceId() {
        // From Android 8 on, the value depends on the app signing key and the user, so different
        // apps on one device see different ids.
        return Secure.getString(getContext().getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * The SIM operator's name; empty without a SIM.
     */
    public static String getNetworkCarrier() {
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a telephony service give an empty string here rather than failing.
        if (telephonyManager == null) {
            return "";
        }
        return telephonyManager.getSimOperatorName();
    }

    /**
     * e.g. "Android 11".
     */
    public static String getOperatingSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
