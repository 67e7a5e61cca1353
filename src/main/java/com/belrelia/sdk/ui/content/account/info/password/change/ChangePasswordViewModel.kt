/*
 * Holds the two password inputs and revalidates on every assignment, publishing which requirements
 * pass and whether the form may be submitted. Submission runs the repository's change-password
 * call through changeState, which the screen observes for loading, error and success.
 */
package com.belrelia.sdk.ui.content.account.info.password.change

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.AXSChangePasswordError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.networking.AXSResponse
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement

class ChangePasswordViewModel(private val userRepository: UserRepository = AXSSDK.user): BaseViewModel() {

    companion object {
        /**
         * The form is ready only when all five of these pass.
         */
        private val PASSWORD_REQUIREMENTS = listOf(
            PasswordRequirement.Uppercase,
            PasswordRequirement.Lowercase,
            PasswordRequirement.Number,
            PasswordRequirement.Length,
            PasswordRequirement.Match
        )
    }

    val changeState: LoadableLiveData<AXSResponse<Unit, AXSChangePasswordError>> = LoadableLiveData(null)
    val passedRequirements: AppLiveData<List<PasswordRequirement>> = AppLiveData(emptyList())

    var newPassword: String = ""
        set(value) {
            field = value
            validate()
        }
    var repeatPassword: String = ""
        set(value) {
            field = value
            validate()
        }

    val isFormReady = AppLiveData(false)

    fun save() {
        // Prevents submitting an invalid form; a null value also counts as not ready.
        if (isFormReady.value != true) return

        changeState.load(scope) {
            userRepository.changePassword(newPassword).execute()
        }
    }

    private fun validate() {
        // For example, if only Match fails, four entries pass, four is not five, and isFormReady
        // stays false.
        val passedRequirements = PASSWORD_REQUIREMENTS.filter { it.validate(newPassword, repeatPassword) }
        this.passedRequirements.value = passedRequirements
        isFormReady.value = passedRequirements.count() == PASSWORD_REQUIREMENTS.count()
    }
}
