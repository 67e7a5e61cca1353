/*
 * Hosts the order-details navigation graph for one order, looked up by id in the user's cached
 * order history. getIntent carries only the order id. onCreate resolves the order before calling
 * super so that getInitialViewModel can wrap it in an OrderDetailsViewModel. The activity finishes
 * when the user is not authorized or the id is not in the cache.
 */
package com.belrelia.sdk.ui.content.tickets.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSOrderDetailsActivity : AXSIntegrationActivity(R.navigation.axs_order_details) {

    companion object {

        private const val KEY_ORDER_ID = "order_id"

        fun getIntent(context: Context, order: AXSOrder): Intent {
            return Intent(context, AXSOrderDetailsActivity::class.java).putExtra(KEY_ORDER_ID, order.id)
        }
    }

    private var order: AXSOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order must be resolved before the base class asks for the initial view model
        order = if (!AXSSDK.user.isAuthorized) null else getOrder()
        super.onCreate(savedInstanceState)
        if (order == null) {
            finish()
        }
    }

    private fun getOrder(): AXSOrder? =
        intent.getStringExtra(KEY_ORDER_ID)?.let { orderId ->
            AXSSDK.user.tickets.cachedOrderHistory.data?.orders?.firstOrNull { it.id == orderId }
        }

    /**
     * The lambda given to the view model marks this activity's result as RESULT_OK for the caller.
     */
    override fun getInitialViewModel(): ViewModel? =
        order?.let { OrderDetailsViewModel(it) { setResult(Activity.RESULT_OK) } }
}
