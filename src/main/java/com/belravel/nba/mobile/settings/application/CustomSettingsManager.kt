/*
 * Stores on/off feature flags in private SharedPreferences, one boolean per setting name. enable
 * and disable write, and isEnabled reads with a default for flags never set.
 */
package com.belravel.nba.mobile.settings.application

import android.content.Context

import com.belravel.nba.mobile.application.ApplicationContextHolder

/**
 * App features the user turns on or off from onboarding or settings (e.g. "LOCATION" for
 * proximity content), kept on the device.
 */
object CustomSettingsManager {

    private const val PREFS = "custom settings manager"

    /**
     * Reads the application context on every call, so it needs ApplicationContextHolder to be set
     * up already.
     */
    private fun prefs() = ApplicationContextHolder.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun enable(setting: String) {
        // apply() writes in the background, and a read right after still sees the new value.
        prefs().edit().putBoolean(setting, true).apply()
    }

    @JvmStatic
    fun disable(setting: String) {
        prefs().edit().putBoolean(setting, false).apply()
    }

    /** Whether the user turned [setting] on; [default] when never set. */
    @JvmStatic
    @JvmOverloads
    fun isEnabled(setting: String, default: Boolean = false): Boolean = prefs().getBoolean(setting, default)
}
