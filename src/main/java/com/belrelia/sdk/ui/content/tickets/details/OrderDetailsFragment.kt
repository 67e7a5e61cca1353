/*
 * Acts only as a routing step. It reads the order from the shared OrderDetailsViewModel and
 * navigates straight to the screen that fits the order's system and ticket state. It passes a new
 * view model for that screen as the navigation argument. Toolbar and bottom bar stay hidden, and
 * orders from any other system navigate up.
 */
package com.belrelia.sdk.ui.content.tickets.details

import android.os.Bundle
import android.view.View
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.content.tickets.details.eticket.ETicketsViewModel
import com.belrelia.sdk.ui.content.tickets.details.listed.ListingDetailsViewModel
import com.belrelia.sdk.ui.content.tickets.details.mixed.MixedTicketsViewModel
import com.belrelia.sdk.ui.content.tickets.details.mobileid.MobileIdViewModel
import com.belrelia.sdk.ui.content.tickets.details.outbox.OutboxViewModel

class OrderDetailsFragment : BaseFragment() {

    private val model by lazy { getViewModel(OrderDetailsViewModel::class) }
    /**
     * Lazy, so the nav controller is first read when the Flash branch of onViewCreated needs it.
     */
    private val isUpcomingMode by lazy { getNavController().has(R.id.axs_upcoming_event) }

    init {
        configureFragment {
            botBarVisible = false
            toolbarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val order = model.order
        when (order.system) {
            AXSOrder.System.Veritix -> getNavController().navigate(
                R.id.action_axs_order_details_to_e_tickets,
                ETicketsViewModel(order, model.onNotificationAction)
            )
            AXSOrder.System.Flash -> {
                val totalTicketsCount = order.totalTicketsCount
                // Collects the distinct listings behind Listed tickets, so three listed tickets
                // sharing one listing id give hold.size 1.
                val hold = order.tickets
                    .filter { it.status == AXSTicket.Status.Listed }
                    .mapNotNull { it.listing }
                    .distinctBy { it.id }
                when {
                    // Upcoming mode wins over every ticket count, and this MobileIdViewModel gets
                    // no notification callback.
                    isUpcomingMode -> {
                        getNavController().navigate(
                            R.id.action_axs_order_details_to_mobile_id,
                            MobileIdViewModel(order)
                        )
                    }
                    // For example, zero countable tickets and exactly one listing opens a review
                    // of that listing, with every ticket of the order and its id.
                    totalTicketsCount == 0 && hold.size == 1 -> {
                        getNavController().navigate(
                            R.id.action_axs_order_details_to_listing_details,
                            ListingDetailsViewModel(
                                ListingDetailsViewModel.Mode.Review(order, hold.first()),
                                model.order.tickets,
                                model.order.tickets.map { it.id },
                                model.onNotificationAction
                            )
                        )
                    }
                    // Tickets with nothing listed go to the mobile ID screen.
                    totalTicketsCount > 0 && hold.isEmpty() -> {
                        getNavController().navigate(
                            R.id.action_axs_order_details_to_mobile_id,
                            MobileIdViewModel(order, model.onNotificationAction)
                        )
                    }
                    else -> {
                        getNavController().navigate(
                            R.id.action_axs_order_details_to_mixed_tickets,
                            MixedTicketsViewModel(model.order, model.onNotificationAction)
                        )
                    }
                }
            }
            // The outbox screen gets the order but no notification callback.
            AXSOrder.System.Outbox -> {
                getNavController().navigate(
                    R.id.action_axs_order_details_to_outbox,
                    OutboxViewModel(order)
                )
            }
            else -> {
                navigateUp()
            }
        }
    }
}
