/*
 * Shows the donations flow for one order of the signed-in user, looked up by id in the cached
 * order history, and finishes at once when no order is found. A DonationsViewModel gets the order
 * plus a callback that sets the activity result, so the caller receives the donated charity as
 * JSON under KEY_CHARITY.
 */
package com.belrelia.sdk.ui.content.tickets.details.donations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.toJson
import com.belrelia.sdk.ui.content.tickets.Tickets
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSDonationsActivity : AXSIntegrationActivity(R.navigation.axs_donations) {

    companion object {
        const val KEY_CHARITY = "charity"
        private const val KEY_ORDER_ID = "order_id"

        fun getIntent(context: Context, order: AXSOrder): Intent {
            return Intent(context, AXSDonationsActivity::class.java)
                    .putExtra(KEY_ORDER_ID, order.id)
        }
    }

    private var order: AXSOrder? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // it makes no sense to show Donations screen for unauthorized Users
        order = if (AXSSDK.user.isAuthorized) getOrder() else null
        super.onCreate(savedInstanceState)
        // Null covers a signed-out user, a missing order id extra, or an id not present in the
        // cached history.
        if (order == null) {
            finish()
        }
    }

    private fun getOrder(): AXSOrder? {
        val orderId = intent.getStringExtra(KEY_ORDER_ID)
        if (orderId != null) {
            val orderHistory = AXSSDK.user.tickets.cachedOrderHistory.data
            return orderHistory?.orders?.find { it.id == orderId }
        }
        return null
    }

    override fun getInitialViewModel(): ViewModel? {
        return order?.let {
            DonationsViewModel(it, ::onNotificationReceived)
        }
    }

    /**
     * Returns the donated charity, if any, to the caller
     */
    private fun onNotificationReceived(notification: Tickets.Notification) {
        // Every notification sets RESULT_OK, but only RefundDonated with a non-null charity adds
        // the charity extra.
        setResult(Activity.RESULT_OK, Intent().apply {
            (notification as? Tickets.Notification.RefundDonated)?.charity?.let {
                putExtra(KEY_CHARITY, it.toJson())
            }
        })
    }

}
