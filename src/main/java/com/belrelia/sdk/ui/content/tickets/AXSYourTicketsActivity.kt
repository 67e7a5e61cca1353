/*
 * Shows the your-tickets navigation graph and, only while resumed, listens for in-app broadcasts;
 * a request to open My Account closes this screen and starts the account screen.
 */
package com.belrelia.sdk.ui.content.tickets

import android.content.BroadcastReceiver
import android.content.Intent
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.InAppBroadcast
import com.belrelia.sdk.ui.content.account.AXSMyAccountActivity
import com.belrelia.sdk.ui.integration.AXSIntegrationActivity

class AXSYourTicketsActivity : AXSIntegrationActivity(R.navigation.axs_your_tickets) {

    /**
     * Kept from onResume so onPause unregisters the same receiver.
     */
    private var axsBroadcastReceiver: BroadcastReceiver? = null

    override fun onResume() {
        super.onResume()
        axsBroadcastReceiver = InAppBroadcast.registerReceiver(this) { inAppBroadcast ->
            if (inAppBroadcast == InAppBroadcast.NavigateToMyAccount) {
                // Finishing first drops this screen from the back stack, so Back from the account
                // screen does not return here.
                finish()
                startActivity(Intent(this, AXSMyAccountActivity::class.java))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        axsBroadcastReceiver?.let { receiver ->
            InAppBroadcast.unregisterReceiver(this, receiver)}
    }

}
