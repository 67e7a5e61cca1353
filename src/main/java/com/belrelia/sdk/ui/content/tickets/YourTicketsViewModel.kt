/*
 * Supplies the tickets screen with legal page URLs and sign-out, using repositories that default
 * to the AXSSDK instances but can be passed in.
 */
package com.belrelia.sdk.ui.content.tickets

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.template.BaseViewModel

internal class YourTicketsViewModel(
        private val userRepository: UserRepository = AXSSDK.user,
        private val localesRepository: LocalesRepository = AXSSDK.locales
) : BaseViewModel() {

    fun loadTermsUrl(): String? {
        // Each call fetches the locales again; a null result gives a null URL.
        return localesRepository.fetchSupportedLocales()?.termsUrl
    }

    fun loadPrivacyUrl(): String? {
        return localesRepository.fetchSupportedLocales()?.privacyUrl
    }

    fun logout() {
        userRepository.signOut()
    }
}
