/*
 * Opens the details screen for one ticket listing within one of the user's orders. onCreate looks
 * up the order by ID in the cached order history, but only when the user is authorized, then finds
 * the listing among that order's tickets. Both lookups finish before super.onCreate.
 * getInitialViewModel reads the same two fields. If either lookup fails, the activity finishes.
 */
package com.belrelia.sdk.ui.content.tickets.details.listed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSListingDetailsActivity : AXSIntegrationActivity(R.navigation.axs_order_listing_details) {

    private var listing: AXSOfferListing? = null
    private var order: AXSOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        order =
            if (AXSSDK.user.isAuthorized) {
                // A missing order ID extra leaves the order null.
                intent.getStringExtra(KEY_ORDER_ID)?.let { orderId ->
                    (AXSSDK.user.tickets.cachedOrderHistory.data as? AXSOrderHistory)
                        ?.orders
                        ?.firstOrNull { it.id == orderId }
                }
            } else null
        listing = run {
            val listingId = intent.getStringExtra(KEY_LISTING_ID)
            order?.tickets?.mapNotNull { it.listing }?.firstOrNull { it.id == listingId }
        }
        super.onCreate(savedInstanceState)
        // Nothing to show without a matching order and listing
        if (order == null || listing == null) finish()
    }

    override fun getInitialViewModel(): ViewModel? =
        if (order != null && listing != null) {
            // Keeps only the tickets on this listing. For example, if two of an order's four
            // tickets carry this listing, the model gets two tickets and their two IDs.
            val orderTickets = order!!.tickets.filter { it.listing?.id == listing!!.id }
            // The notification action sets RESULT_OK for the caller that launched this screen.
            ListingDetailsViewModel(
                mode = ListingDetailsViewModel.Mode.Review(order!!, listing!!),
                tickets = orderTickets,
                ticketsIds = orderTickets.map(AXSTicket::id),
                onNotificationAction = { setResult(RESULT_OK) }
            )
        } else null


    companion object {

        private const val KEY_ORDER_ID = "order_id"
        private const val KEY_LISTING_ID = "listing_id"


        /**
         * Only the two IDs go into the intent, and onCreate finds the objects again in the cache.
         */
        fun getIntent(
            context: Context,
            order: AXSOrder,
            listing: AXSOfferListing
        ) = Intent(context, AXSListingDetailsActivity::class.java)
            .putExtra(KEY_ORDER_ID, order.id)
            .putExtra(KEY_LISTING_ID, listing.id)

    }

}
