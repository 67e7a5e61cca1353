/*
 * Gives bank account screens helpers that turn an account's type and last digits into localized
 * display text.
 */
package com.belrelia.sdk.ui.content.account.bank.template

import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment

open class BankAccountBaseFragment : BaseFragment() {

    /**
     * The `when` expression must cover every Type, so adding a type needs a new branch and string
     * here.
     */
    protected fun UserBankAccount.Type.format() = when (this) {
        UserBankAccount.Type.Checking -> getString(R.string.axs_sales_balance_account_type_checking)
        UserBankAccount.Type.Savings -> getString(R.string.axs_sales_balance_account_type_savings)
    }

    /**
     * Puts the localized type label and the last digits into one shared name format string.
     */
    protected fun UserBankAccount.format() = getString(
        R.string.axs_shared_account_bank_account_name_format,
        accountType.format(),
        lastDigits
    )
}
