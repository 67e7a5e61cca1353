/*
 * Collects a new bank account's details in an InputForm of registered fields and submits them for
 * the given user. Each text field carries a validation rule tied to one of the companion's error
 * codes. addAccount validates the whole form first and builds and sends a BankAccount only when
 * every rule passes. The request result is published through loader as Success or Error, and the
 * optional callback runs only on success.
 */
package com.belrelia.sdk.ui.content.account.bank.add

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.user.bank.BankAccount
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.content.account.Account
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AddBankAccountViewModel(
    private val user: User,
    private val onAddedAction: (() -> Unit)?,
    private val userRepository: UserRepository = AXSSDK.user
) : BaseViewModel() {

    /**
     * Starts empty (null) and receives the SimpleResponse produced inside addAccount's load block.
     */
    val loader = LoadableLiveData<Account.SimpleResponse>(null)

    val inputForm = InputForm()
    val firstName = inputForm.register("")
        .validateBy { notEmpty(CODE_EMPTY) }
        .require { notEmpty() }

    val lastName = inputForm.register("")
        .validateBy { notEmpty(CODE_EMPTY) }
        .require { notEmpty() }

    /**
     * Minimum and maximum are both nine, so exactly nine characters pass; eight or ten yield code
     * 2.
     */
    val routingNumber = inputForm.register("")
        .validateBy { length(ROUTING_NUMBER_LENGTH, ROUTING_NUMBER_LENGTH, CODE_ROUTING_NUMBER_WRONG_FORMAT) }
        .require { notEmpty() }

    /**
     * Accepts 4 to 17 characters: a 3-character entry fails with code 3, while 17 passes.
     */
    val accountNumber = inputForm.register("")
        .validateBy { length(ACCOUNT_NUMBER_MIN_LENGTH, ACCOUNT_NUMBER_MAX_LENGTH, CODE_ACCOUNT_NUMBER_WRONG_FORMAT) }
        .require { notEmpty() }

    val address1 = inputForm.register("")
        .validateBy { notEmpty(CODE_EMPTY) }
        .require { notEmpty() }

    /**
     * Has no rules, so an empty second address line never blocks submission.
     */
    val address2 = inputForm.register("")

    val city = inputForm.register("")
        .validateBy { notEmpty(CODE_EMPTY) }
        .require { notEmpty() }

    /**
     * Exactly five digits: "12345" passes, but "1234" or "12345-6789" fail with code 4.
     */
    val zipCode = inputForm.register("")
        .validateBy { regex("^\\d{5}$", CODE_ZIP_CODE_WRONG_FORMAT) }
        .require { notEmpty() }

    /**
     * Defaults to Checking and carries no validation.
     */
    val accountType = inputForm.register(UserBankAccount.Type.Checking)

    /**
     * Has validateBy but, unlike the other validated text fields, no require step.
     */
    val state = inputForm.register<String>("")
        .validateBy { notEmpty(CODE_EMPTY) }

    fun addAccount() {
        // Validation must run before isValid is read; when any field fails, no request is made and
        // loader is left untouched.
        inputForm.validate()
        if (inputForm.isValid) {
            val account = BankAccount().apply {
                firstName = this@AddBankAccountViewModel.firstName.value
                lastName = this@AddBankAccountViewModel.lastName.value
                routingNumber = this@AddBankAccountViewModel.routingNumber.value
                accountNumber = this@AddBankAccountViewModel.accountNumber.value
                address1 = this@AddBankAccountViewModel.address1.value
                address2 = this@AddBankAccountViewModel.address2.value
                city = this@AddBankAccountViewModel.city.value
                zipCode = this@AddBankAccountViewModel.zipCode.value
                state = this@AddBankAccountViewModel.state.value
                accountType = this@AddBankAccountViewModel.accountType.value
            }
            loader.load(scope = scope) {
                val call = userRepository.bank.addBankAccount(user, account)
                val response = call.execute()

                // Success depends only on non-null data; the Error message can itself be null when
                // the response has no error.
                return@load if (response.data != null) {
                    // Waits one second before the callback and the Success result.
                    delay(1000)
                    // The callback is switched onto the UI context and runs before Success is
                    // returned.
                    withContext(UI) { onAddedAction?.invoke() }
                    Account.SimpleResponse.Success
                } else {
                    Account.SimpleResponse.Error(message = response.error?.message)
                }
            }
        }
    }

    /**
     * Codes 1–4 are the identifiers the field validators report; the lengths bound routing and
     * account numbers.
     */
    companion object {
        const val CODE_EMPTY = 1
        const val CODE_ROUTING_NUMBER_WRONG_FORMAT = 2
        const val CODE_ACCOUNT_NUMBER_WRONG_FORMAT = 3
        const val CODE_ZIP_CODE_WRONG_FORMAT = 4

        const val ROUTING_NUMBER_LENGTH = 9
        const val ACCOUNT_NUMBER_MIN_LENGTH = 4
        const val ACCOUNT_NUMBER_MAX_LENGTH = 17
    }
}
