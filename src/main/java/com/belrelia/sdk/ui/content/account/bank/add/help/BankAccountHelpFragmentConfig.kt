/*
 * Supplies a FragmentConfig block for the bank-account help screen: its layout, title, close icon
 * in the toolbar and a hidden bottom bar.
 */
package com.belrelia.sdk.ui.content.account.bank.add.help

import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment

internal val BankAccountHelpFragmentConfig: BaseFragment.FragmentConfig.() -> Unit = {
    layout = R.layout.axs_account_bank_add_account_help_fragment
    title = R.string.axs_bank_account_help_title
    homeIcon = R.drawable.axs_ic_toolbar_close
    botBarVisible = false
}
