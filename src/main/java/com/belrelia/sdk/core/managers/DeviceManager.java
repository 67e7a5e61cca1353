/*
 * A lazily created singleton that builds one Device description in its constructor and returns
 * that same object from then on. The id is a random UUID, so each new DeviceManager has a
 * different one. The other fields come from DeviceUtils and Build.
 */
package com.belrelia.sdk.core.managers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.core.models.Device;
import com.belrelia.sdk.core.utils.DeviceUtils;

import java.util.UUID;

/**
 * Used to detect device info
 */
public class DeviceManager {
    private static DeviceManager instance = null;
    private Device device;

    /**
     * Access device info
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Returns network operator name
     */
    public String getNetworkCarrier() {
        Context context = Settings.getInstance().getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This queries the SIM operator live on each call, separately from the carrier stored in
        // the device at construction.
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Collects the current device info
     */
    public DeviceManager() {
        device = new Device();

        // The id is "A-" plus a 36-character UUID, 38 characters in all. Calling the public
        // constructor directly gives a different id from the one getInstance hands out.
        device.setId("A-" + UUID.randomUUID().toString());
        device.setCarrier(DeviceUtils.getNetworkCarrier());
        device.setName(Build.MODEL);
        device.setOs(DeviceUtils.getOperatingSystemVersion());
        device.setType("Android");

        PackageInfo packageInfo = DeviceUtils.getPackageInfo();
        // When package info is unavailable, the app version is left unset.
        if (packageInfo != null)
            device.setAppVersion(packageInfo.versionName);
    }

    /**
     * Access device info
     */
    public Device getCurrentDevice() {
        return device;
    }
}
