/*
 * A click on the empty-tab row sends the see-all-offers in-app broadcast with the row view's
 * context. The clicked view is ignored.
 */
package com.belrelia.sdk.ui.template.tickets

import android.view.View
import com.belrelia.sdk.ui.base.data.InAppBroadcast

internal class NoEventsTabClickListener(private val holder: AXSYourTicketsView.NoEventsTabHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        InAppBroadcast.SeeAllOffers.send(holder.itemView.context)
    }
}
