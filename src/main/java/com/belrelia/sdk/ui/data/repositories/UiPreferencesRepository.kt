/*
 * Persists the chosen special theme in private shared preferences and resolves which theme is
 * active: a color customization overrides everything, otherwise the stored index applies only
 * where customization is allowed, else the default.
 */
package com.belrelia.sdk.ui.data.repositories

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.utils.SharedPrefsDelegate
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.isAXSApp

class UiPreferencesRepository(
    private val context: Context,
    private val localesRepository: LocalesRepository
) {

    private val prefs = context.getSharedPreferences(
        PREFERENCES_KEY,
        Context.MODE_PRIVATE
    )

    private var specialThemeIndex by SharedPrefsDelegate.ofInt(prefs, "special_theme", 0)

    /**
     * True only when both gradient colors resolve to non-transparent values.
     */
    val isSpecialThemeCustomized = ContextCompat.getColor(context, R.color.axsSdkMobileIdGradientBegin) != Color.TRANSPARENT
            && ContextCompat.getColor(context, R.color.axsSdkMobileIdGradientEnd) != Color.TRANSPARENT

    var customizeToolTipShowed by SharedPrefsDelegate.ofBool(prefs, "ui.customizeToolTipShowed", false)

    /**
     * Outside the AXS app customization is always allowed; inside it, the locale region decides.
     */
    private val isCustomizable get() = if (context.isAXSApp()) localesRepository.region.isThemeCustomizationSupported else true

    var currentSpecialTheme: SpecialTheme
        get() = when {
            isSpecialThemeCustomized -> SpecialTheme.Custom
            // The stored value is an enum ordinal, so 1 resolves to Peach.
            isCustomizable -> SpecialTheme.values()[specialThemeIndex]
            else -> SpecialTheme.DEFAULT
        }
        set(value) {
            // When customization is not allowed, ordinal 0 is stored instead of the given theme.
            specialThemeIndex = if (isCustomizable) value.ordinal else 0
        }

    companion object {
        private const val PREFERENCES_KEY = "com.belrelia.sdk.ui.shared_preferences"
    }
}
