/*
 * Holds the create-password form state: the two typed passwords, which requirements they currently
 * meet, whether all are met, and the result of the save request. Every assignment to either
 * password runs validate, which republishes passedRequirements and isFormReady. save sends only
 * the new password through the repository and only when ready. A loaded response with data invokes
 * the constructor callback.
 */
package com.belrelia.sdk.ui.content.account.info.password.create

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.AXSChangePasswordError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.networking.AXSResponse
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.observeLoaded
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement

class CreatePasswordViewModel(
    private val passwordCreatedCallback: () -> Unit,
    private val userRepository: UserRepository = AXSSDK.user,
) : BaseViewModel() {

    /**
     * Read once at construction and not refreshed afterwards.
     */
    val user: UserPreference? = userRepository.profile

    val createState = LoadableLiveData<AXSResponse<Unit, AXSChangePasswordError>>(null)
    val passedRequirements = AppLiveData<List<PasswordRequirement>>(listOf())
    /**
     * The setter validates on every write, even when the value is unchanged.
     */
    var newPassword = ""
        set(value) {
            field = value
            validate()
        }
    var repeatPassword = ""
        set(value) {
            field = value
            validate()
        }
    val isFormReady = AppLiveData(false)

    init {
        // Error responses, which have null data, never call the callback.
        createState.observeLoaded(this) {
            if (it?.data != null) {
                passwordCreatedCallback()
            }
        }
    }

    fun save() {
        // Repeats the button's enabled state, so a call made before every rule passes does
        // nothing.
        if (isFormReady.value != true) return

        createState.load(scope) {
            userRepository.setPassword(newPassword).execute()
        }
    }

    /**
     * The order of PASSWORD_REQUIREMENTS sets the order of the published list.
     */
    private fun validate() {
        val passedReqs = ArrayList<PasswordRequirement>()
        PASSWORD_REQUIREMENTS.forEach {
            if (it.validate(newPassword, repeatPassword)) {
                passedReqs.add(it)
            }
        }
        passedRequirements.value = passedReqs
        // Ready only when all five rules pass; four passes out of five still leaves it false.
        isFormReady.value = passedReqs.size == PASSWORD_REQUIREMENTS.size
    }

    companion object {
        private val PASSWORD_REQUIREMENTS = listOf(
            PasswordRequirement.Uppercase,
            PasswordRequirement.Lowercase,
            PasswordRequirement.Number,
            PasswordRequirement.Length,
            PasswordRequirement.Match,
        )
    }
}
