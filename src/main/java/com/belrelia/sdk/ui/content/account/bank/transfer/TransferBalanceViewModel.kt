/*
 * Holds the state of the transfer form: user, accounts and balance come from the constructor,
 * while amount and destination are registered on one InputForm whose readiness the fragment
 * observes to enable its next button.
 */
package com.belrelia.sdk.ui.content.account.bank.transfer

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.InputForm

class TransferBalanceViewModel(
    val user: User,
    val bankAccounts: List<UserBankAccount>,
    val balance: Double,
    private val localesRepository: LocalesRepository = AXSSDK.locales,
    val onSuccessAction: (() -> Unit)?
) : BaseViewModel() {

    val inputForm = InputForm()

    /**
     * A null amount maps to Double.MAX_VALUE, so it fails the balance check as well as notNull;
     * with a balance of 50.0, 50.0 passes and 50.01 fails.
     */
    val amount = inputForm.register<Double?>(null)
        .require { notNull<Double?>().and(check { (it ?: Double.MAX_VALUE) <= balance }) }

    // Preselected only when exactly one checking account exists
    val destination = inputForm.register<UserBankAccount?>(bankAccounts.singleOrNull { it.accountType == UserBankAccount.Type.Checking })
        .require { notNull() }

    /**
     * Read from the repository on every access rather than stored.
     */
    val currentRegion
        get() = localesRepository.region
}
