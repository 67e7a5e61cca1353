/*
 * Hosts the sell-tickets navigation flow for a single order whose id arrives as an intent extra.
 * The order is looked up in the user's cached order history, but only for an authorized user. When
 * it can't be resolved, the activity finishes. Otherwise the view model gets the order and a
 * callback that marks the activity's result as RESULT_OK.
 */
package com.belrelia.sdk.ui.content.tickets.sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSSellTicketsActivity : AXSIntegrationActivity(R.navigation.axs_order_sell_flow) {

    companion object {
        private const val KEY_ORDER_ID = "order_id"

        fun getIntent(context: Context, order: AXSOrder): Intent = Intent(context, AXSSellTicketsActivity::class.java).putExtra(
            KEY_ORDER_ID, order.id
        )
    }

    private var order: AXSOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, and an unauthorized user always gets null here.
        order = if (AXSSDK.user.isAuthorized) getOrder() else null
        super.onCreate(savedInstanceState)

        if (order == null) {
            finish()
        }
    }

    /**
     * Reads the cache only, with no fetch. It returns null when the extra is missing, when there
     * is no cached data or orders list, or when no order matches the id.
     */
    private fun getOrder(): AXSOrder? {
        val orderId = intent.getStringExtra(KEY_ORDER_ID) ?: return null
        val orderHistory = AXSSDK.user.tickets.cachedOrderHistory.data ?: return null
        return orderHistory.orders?.find { it.id == orderId }
    }

    override fun getInitialViewModel(): ViewModel? {
        val order = order ?: return null
        // Invoking the callback sets RESULT_OK, which the caller receives once the activity
        // finishes.
        return SellTicketsViewModel(order, { setResult(Activity.RESULT_OK) })
    }
}
