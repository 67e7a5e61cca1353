/*
 * Holds the inputs of a pending transfer from the balance to a bank account and runs it through
 * the user repository's bank API. transfer() loads the result into loader, which the review screen
 * observes. A response with data runs the optional success callback in the UI context and yields
 * Success; any other response yields Error with the API error's message.
 */
package com.belrelia.sdk.ui.content.account.bank.transfer.review

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.bank.AXSUserBankAccountApiError
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.UI
import com.belrelia.sdk.ui.content.account.Account

import kotlinx.coroutines.withContext

class ReviewTransferBalanceViewModel(
    val user: User,
    balance: Double,
    val amount: Double,
    val account: UserBankAccount,
    private val onSuccessAction: (() -> Unit)?,
    private val userRepository: UserRepository = AXSSDK.user
) : BaseViewModel() {

    /**
     * Starts with null data, so observers see no result until transfer runs.
     */
    val loader = LoadableLiveData<Account.SimpleResponse>(null)

    /**
     * Computed once when the view model is built, for example 100.0 - 30.0 = 70.0, and not
     * refreshed after the transfer.
     */
    val remainingBalance = balance - amount

    fun transfer() {
        loader.load(scope) {
            val response = userRepository.bank
                    .transferAccountBalance(user, account, amount)
                    .execute()

            // Only whether data is present decides the outcome.
            when (response.data) {
                null -> {
                    Account.SimpleResponse.Error(
                        (response.error as AXSUserBankAccountApiError?)?.message
                    )
                }
                else -> withContext(UI) {
                    onSuccessAction?.invoke()
                    Account.SimpleResponse.Success
                }
            }
        }
    }
}
