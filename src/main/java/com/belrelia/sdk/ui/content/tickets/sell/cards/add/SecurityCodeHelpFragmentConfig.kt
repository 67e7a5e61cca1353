/*
 * Fills a BaseFragment.FragmentConfig for the security-code help screen, setting its title, layout
 * and close-icon toolbar drawable and hiding the bottom bar.
 */
package com.belrelia.sdk.ui.content.tickets.sell.cards.add

import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment

internal object SecurityCodeHelpFragmentConfig : (BaseFragment.FragmentConfig) -> Unit {

    override fun invoke(config: BaseFragment.FragmentConfig) {
        with(config) {
            title = R.string.axs_add_credit_card_security_code_title
            layout = R.layout.axs_sell_add_card_security_help
            homeIcon = R.drawable.axs_ic_toolbar_close
            botBarVisible = false
        }
    }

}
