/*
 * Keeps the state of a new-password screen. Each assignment to password or repeatedPassword reruns
 * the five requirement checks, publishes the ones that pass and enables reset only when all of
 * them pass. resetPassword runs the UpdatePassword requirement on a cloned flow through loader.
 * Legal data is fetched through localesRepository only when none is passed in.
 */
package com.belrelia.sdk.ui.content.auth.newpassword

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement

class NewPasswordViewModel(
    flow: AuthFlow,
    linksData: LocalesRepository.LegalData? = null,
    state: MutableLiveData<AuthorizationState>,
    userRepository: UserRepository = AXSSDK.user,
    private val localesRepository: LocalesRepository = AXSSDK.locales
) : BaseAuthViewModel(state, userRepository) {

    val passedRequirements: AppLiveData<List<PasswordRequirement>> = AppLiveData(listOf())
    val resetPasswordEnabled: AppLiveData<Boolean> = AppLiveData(false)
    val legals = LoadableLiveData(linksData)
    val loader = LoadableLiveData<AuthFlow.RequirementResult>(null)

    /**
     * Requirement updates go to this clone, not to the flow passed to the constructor.
     */
    val workflow = flow.clone()

    init {
        if (legals.data == null) {
            reloadLegals()
        }
    }

    /**
     * Both setters call validate, so after any assignment the published requirements match the
     * current pair of values.
     */
    var password: String = ""
        set(value) {
            field = value
            validate()
        }

    var repeatedPassword: String = ""
        set(value) {
            field = value
            validate()
        }

    fun resetPassword() {
        loader.load(scope) {
            // The password is read when the load block runs, not when resetPassword is called.
            updateRequirement(workflow, AuthFlow.Requirement.UpdatePassword) { updatePassword(password) }
        }
    }

    fun reloadLegals() {
        legals.load(scope) {
            localesRepository.fetchSupportedLocales()
        }
    }

    private fun validate() {
        // Keeps the passing requirements in list order; for example, if 4 of 5 pass, the sizes
        // differ and reset stays disabled.
        val passed = PASSWORD_REQUIREMENTS.filter { it.validate(password, repeatedPassword) }
        passedRequirements.value = passed
        resetPasswordEnabled.value = passed.size == PASSWORD_REQUIREMENTS.size
    }

    companion object {
        private val PASSWORD_REQUIREMENTS = listOf(
            PasswordRequirement.Uppercase,
            PasswordRequirement.Lowercase,
            PasswordRequirement.Number,
            PasswordRequirement.Length,
            PasswordRequirement.Match
        )
    }
}
