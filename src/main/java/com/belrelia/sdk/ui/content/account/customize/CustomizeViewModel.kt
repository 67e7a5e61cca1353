/*
 * Exposes theme customization to its screen: it reads the current special theme and whether one
 * was already customized from the UI preferences repository, and writes the chosen theme back
 * there.
 */
package com.belrelia.sdk.ui.content.account.customize

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.content.account.Account
import com.belrelia.sdk.ui.data.uiPreferences
import com.belrelia.sdk.ui.data.repositories.SpecialTheme
import com.belrelia.sdk.ui.data.repositories.UiPreferencesRepository

class CustomizeViewModel(
    val user: Account.GeneralUserInfo,
    private val uiPrefs: UiPreferencesRepository = Services.uiPreferences,
    localesRepository: LocalesRepository = AXSSDK.locales
) : BaseViewModel() {

    val isSpecialThemeCustomized = uiPrefs.isSpecialThemeCustomized
    /**
     * Read once at construction, this is true only when the region supports theme customization
     * and no special theme has been customized yet.
     */
    val isCustomizationSupported = localesRepository.region.isThemeCustomizationSupported && !isSpecialThemeCustomized

    fun getCurrentTheme() = uiPrefs.currentSpecialTheme

    fun saveSelectedTheme(theme: SpecialTheme) {
        uiPrefs.currentSpecialTheme = theme
    }

}
