/*
 * Backs a sign-up screen by registering name, email, password and consent fields in one InputForm.
 * On each form change it recomputes which password requirements pass and whether the form is
 * ready. It loads legal data when none was passed in. signUp validates the form and sends the
 * field values and loaded legal data to the auth flow through loader. reloadAccount refreshes the
 * flow's linked-account state.
 */
package com.belrelia.sdk.ui.content.auth.signup

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.auth.AuthRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement
import com.belrelia.sdk.ui.content.auth.base.entrypoint.AuthEntryPointViewModel
import com.belrelia.sdk.ui.data.Constants

class SignUpViewModel(
    val legalData: LocalesRepository.LegalData? = null,
    flow: AuthFlow? = null,
    state: MutableLiveData<AuthorizationState>,
    localesRepository: LocalesRepository = AXSSDK.locales,
    userRepository: UserRepository = AXSSDK.user,
    authRepository: AuthRepository = AXSSDK.user.auth,
) : AuthEntryPointViewModel(state, userRepository, localesRepository) {

    /**
     * Assigned once in the first init block, from the constructor argument or else from a new flow
     * started by authRepository.
     */
    val flow: AuthFlow

    val passedRequirements = AppLiveData(listOf<PasswordRequirement>())

    val isFormReady = AppLiveData(false)

    // Collects the requirements the current password meets; the form is ready only when all of them pass
    private fun validatePassword() {
        val validated = mutableListOf<PasswordRequirement>()
        PASSWORD_REQUIREMENTS.forEach {
            if (it.validate(password.value, "")) {
                validated.add(it)
            }
        }
        passedRequirements.value = validated
        // Ready needs both inputForm.isReady and all four requirements passing; with three of four
        // passed this stays false.
        isFormReady.value = inputForm.isReady && validated.size == PASSWORD_REQUIREMENTS.size
    }

    init {
        this.flow = flow ?: authRepository.startAuthFlow()
    }

    val inputForm = InputForm()
    val loader = LoadableLiveData<AuthFlow.Result?>(null)
    val legals = LoadableLiveData<LocalesRepository.LegalData?>(legalData)

    val firstName = inputForm.register("").require {
        notEmpty()
    }

    val lastName = inputForm.register("").require {
        notEmpty()
    }

    val email = inputForm.register("").require {
        notEmpty()
    }.validateBy {
        regex(Constants.VALIDATION_EMAIL_REGEXP, INVALID_EMAIL_ERROR)
    }

    val password = inputForm.register("").require {
        notEmpty()
    }.validateBy {
        // Needs at least one letter, one digit and seven or more characters: "abc1234" passes,
        // "abcdefg" fails.
        regex(
            "((?=.*[a-zA-Z])(?=.*[0-9]).{7,})",
            INVALID_PASSWORD_ERROR
        )
    }

    val personalDataProcessingAccepted =
        inputForm.register(false).require {
            check { it }
        }

    val needAskForGdpr
        get() = localesRepository.needAskForMarketingConsent()

    val axsUrl
        get() = localesRepository.region.axsWebUrl

    /**
     * Starts as true when no marketing consent has to be asked, so signUp then sends true without
     * user input.
     */
    val gdprAccepted = inputForm.register(!localesRepository.needAskForMarketingConsent())

    /**
     * Init blocks and property initializers run in textual order, so this block runs only after
     * inputForm and password exist, which validatePassword reads.
     */
    init {
        inputForm.setOnChangeListener {
            validatePassword()
        }
        // Fetches only when no legal data came through the constructor.
        if (legals.data == null) {
            reloadLegalData()
        }
    }

    fun reloadLegalData() {
        legals.load(scope) { localesRepository.fetchSupportedLocales() }
    }

    fun signUp() {
        // validate() runs before isValid is read. signUp also needs legals.data to be loaded,
        // because it is read with !!.
        inputForm.validate()
        if (inputForm.isValid) {
            loader.load(scope) {
                flow.signUp(
                    firstName.value,
                    lastName.value,
                    email.value,
                    password.value,
                    gdprAccepted.value,
                    legals.data!!
                )
            }
        }
    }

    fun reloadAccount() {
        loader.load(scope) {
            val result = flow.updateFlashAccountLinkedState()
            // Any status other than Authenticated is published to loader as null.
            if (result.status == AuthFlow.Status.Authenticated) result else null
        }
    }

    companion object {

        /**
         * Error codes attached to the email and password regex checks.
         */
        const val INVALID_EMAIL_ERROR = 0x1
        const val INVALID_PASSWORD_ERROR = 0x2

        private val PASSWORD_REQUIREMENTS: List<PasswordRequirement> = listOf(
            PasswordRequirement.Uppercase,
            PasswordRequirement.Lowercase,
            PasswordRequirement.Number,
            PasswordRequirement.Length,
        )
    }
}
