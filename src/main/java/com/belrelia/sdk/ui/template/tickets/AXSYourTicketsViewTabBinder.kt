/*
 * Binds a tab's title into both its selected and unselected title views, showing only the view
 * that matches the active state and marking the container activated.
 */
package com.belrelia.sdk.ui.template.tickets

import android.view.View
import android.widget.TextView
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible

internal object AXSYourTicketsViewTabBinder : (View, String, Boolean) -> Unit {

    override fun invoke(contentView: View, text: String, isActive: Boolean) {
        with(contentView.findViewById<TextView>(R.id.axsTabIndicatorTitleSelected)) {
            makeVisibleOrInvisible(isActive)
        }
        with(contentView.findViewById<TextView>(R.id.axsTabIndicatorTitle)) {
            makeVisibleOrInvisible(isActive.not())
        }

        // Both titles receive the same text, so only visibility differs between the two states.
        contentView.findViewById<TextView>(R.id.axsTabIndicatorTitleSelected).text = text
        contentView.findViewById<TextView>(R.id.axsTabIndicatorTitle).text = text
        contentView.isActivated = isActive
    }
}
