/*
 * Shows the card security code help page; everything it shows comes from
 * SecurityCodeHelpFragmentConfig, handed to the base fragment when it is built.
 */
package com.belrelia.sdk.ui.content.tickets.sell.cards.add

import com.belrelia.sdk.ui.base.template.BaseFragment

/**
 * The card security code help page.
 */
internal class SecurityCodeHelpFragment : BaseFragment() {
    init {
        configureFragment(SecurityCodeHelpFragmentConfig)
    }
}
