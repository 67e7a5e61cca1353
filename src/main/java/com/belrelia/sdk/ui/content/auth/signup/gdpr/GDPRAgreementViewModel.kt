/*
 * Holds the state for the consent step. The legal data is either passed in or fetched when the
 * model is created. The consent flag is registered in an input form, and a loader sends that flag
 * through a cloned auth flow.
 */
package com.belrelia.sdk.ui.content.auth.signup.gdpr

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel

class GDPRAgreementViewModel(
    private val flow: AuthFlow,
    val legalData: LocalesRepository.LegalData? = null,
    state: MutableLiveData<AuthorizationState>?,
    userRepository: UserRepository = AXSSDK.user,
    localesRepository: LocalesRepository = AXSSDK.locales
) : BaseAuthViewModel(state, userRepository) {
    private val localesRepository = localesRepository

    val axsUrl: String
        get() = localesRepository.region.axsWebUrl
    val inputForm = InputForm()
    lateinit var workflow: AuthFlow

    /**
     * Starts as true when the locale repository says marketing consent need not be asked, and as
     * false when it must be.
     */
    val gdprAccepted = inputForm.register(!localesRepository.needAskForMarketingConsent())
    val legals = LoadableLiveData(legalData)
    val loader = LoadableLiveData<AuthFlow.Result>(null)

    /**
     * Fetches only when no legalData was supplied, so a caller that passes it skips the network
     * load.
     */
    init {
        if (legals.data == null) {
            reloadLegals()
        }
    }

    fun init() {
        workflow = flow.clone()
    }

    fun reloadLegals() {
        legals.load(scope) {
            localesRepository.fetchSupportedLocales()
        }
    }

    fun signUp() {
        loader.load(scope) {
            // Needs legals to hold data and init to have set workflow; if either is missing, this
            // throws inside the loader.
            workflow.setMarketingConsent(legals.data!!, gdprAccepted.value)
        }
    }
}
