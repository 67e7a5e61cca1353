/*
 * Shows the bank account numbers help page; everything it shows comes from
 * BankAccountHelpFragmentConfig, handed to the base fragment when it is built.
 */
package com.belrelia.sdk.ui.content.account.bank.add.help

import com.belrelia.sdk.ui.base.template.BaseFragment

/**
 * The bank account numbers help page.
 */
internal class BankAccountHelpFragment : BaseFragment() {
    init {
        configureFragment(BankAccountHelpFragmentConfig)
    }
}
