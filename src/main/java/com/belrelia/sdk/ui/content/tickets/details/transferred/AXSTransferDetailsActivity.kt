/*
 * Shows the review screen for the tickets in one cached order that were transferred to a given
 * recipient email. getIntent carries only the order id and the email. onCreate resolves the order
 * and its matching tickets before the base activity starts, and getInitialViewModel builds a
 * Review-mode TransferDetailsViewModel from them. When either lookup fails, the activity finishes
 * itself.
 */
package com.belrelia.sdk.ui.content.tickets.details.transferred

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModel

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSTransferDetailsActivity : AXSIntegrationActivity(R.navigation.axs_order_detail_transferred) {

    companion object {

        private const val KEY_ORDER_ID = "order_id"

        private const val KEY_EMAIL = "email"

        fun getIntent(context: Context, order: AXSOrder, recipientEmail: String?): Intent {
            return Intent(context, AXSTransferDetailsActivity::class.java)
                .putExtra(KEY_ORDER_ID, order.id)
                .putExtra(KEY_EMAIL, recipientEmail)
        }

    }

    private data class TransferredOrderInfo(
        val transferredTickets: List<AXSTicket>,
        val forwardedTo: AXSTransferRecipient,
        val pending: Boolean
    )

    private var order: AXSOrder? = null
    private var transferInfo: TransferredOrderInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Resolved before super.onCreate, which builds the initial view model from them
        order = if (AXSSDK.user.isAuthorized && intent.getStringExtra(KEY_ORDER_ID) != null) {
            val orderId = intent.getStringExtra(KEY_ORDER_ID)
            // The order is found only in the cached order history, so an uncached or non-matching
            // id leaves order null.
            val orderHistory = AXSSDK.user.tickets.cachedOrderHistory.data as? AXSOrderHistory
            orderHistory?.orders?.firstOrNull { it.id == orderId }
        } else {
            null
        }
        val email = intent.getStringExtra(KEY_EMAIL)
        // Keeps the tickets that are Forwarded or ForwardReceived to exactly this email, and a
        // null email matches nothing. For example, with two tickets Forwarded to recipient A and
        // one ForwardReceived from recipient B, A's email yields the two A tickets and pending =
        // true.
        transferInfo = order?.tickets?.filter { ticket ->
            (ticket.status == AXSTicket.Status.Forwarded || ticket.status == AXSTicket.Status.ForwardReceived)
                    && email != null && ticket.forwardedTo?.email == email
        }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                TransferredOrderInfo(
                    transferredTickets = it,
                    forwardedTo = it.first().forwardedTo!!,
                    pending = it.first().status == AXSTicket.Status.Forwarded
                )
            }
        super.onCreate(savedInstanceState)
        // finish() runs after super.onCreate, by which point getInitialViewModel has already
        // returned null.
        if (order == null || transferInfo == null) {
            finish()
        }
    }

    override fun getInitialViewModel(): ViewModel? {
        val order = order
        val transferInfo = transferInfo
        return if (order != null && transferInfo != null) {
            TransferDetailsViewModel(
                mode = TransferDetailsViewModel.Mode.Review(
                    transferInfo.pending
                ),
                order = order,
                tickets = transferInfo.transferredTickets,
                recipient = transferInfo.forwardedTo,
                onNotificationAction = {
                    setResult(Activity.RESULT_OK)
                }
            )
        } else {
            null
        }
    }

}
