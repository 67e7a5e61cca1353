/*
 * Starts the order-transfer navigation flow for one order, which is passed in the intent only as
 * an id and looked up in the signed-in user's cached order history. The order is resolved before
 * super.onCreate, so any call to getInitialViewModel made from the base onCreate already sees it.
 * If the user is not authorized or the order cannot be found, the activity finishes.
 */
package com.belrelia.sdk.ui.content.tickets.transfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSTransferTicketsActivity : AXSIntegrationActivity(R.navigation.axs_order_transfer_flow) {
    companion object {
        /**
         * Only the id travels in the extra, so an order absent from the cached history ends the
         * flow at launch.
         */
        fun getIntent(context: Context, order: AXSOrder): Intent {
            return Intent(context, AXSTransferTicketsActivity::class.java)
                .putExtra(KEY_ORDER_ID, order.id)
        }

        private const val KEY_ORDER_ID = "order_id"

    }

    private var order: AXSOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        order = if (!AXSSDK.user.isAuthorized)
            null
        else
            getOrder()

        super.onCreate(savedInstanceState)

        if (order == null) {
            finish()
        }
    }

    private fun getOrder(): AXSOrder? {
        val orderId = intent.getStringExtra(KEY_ORDER_ID)
        if (orderId != null) {
            // Returns null when the cache has no data, the orders list is null, or no order id
            // matches.
            return AXSSDK.user.tickets.cachedOrderHistory.data?.orders?.find { order -> order.id == orderId }
        }
        return null
    }

    /**
     * With no order this returns null, and onCreate finishes the activity; the callback ignores
     * its notification and only sets RESULT_OK.
     */
    override fun getInitialViewModel(): ViewModel? {
        return order?.let {
            TransferFlashTicketsViewModel(it, {
                setResult(RESULT_OK)
            })
        }
    }
}
