/*
 * A base view model for auth entry-point screens that keeps the locales repository, so the
 * fragment can look up a help URL for the current region.
 */
package com.belrelia.sdk.ui.content.auth.base.entrypoint

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel

abstract class AuthEntryPointViewModel(
    state: MutableLiveData<AuthorizationState>?,
    userRepository: UserRepository,
    protected val localesRepository: LocalesRepository
) : BaseAuthViewModel(state, userRepository) {

    /**
     * Reads the region's help URL on every call rather than storing a copy.
     */
    fun getDistilHelpUrl(): String {
        return localesRepository.region.distilHelpUrl
    }
}
