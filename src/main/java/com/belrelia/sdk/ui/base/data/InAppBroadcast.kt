/*
 * Sends and receives app-local broadcasts through LocalBroadcastManager, each identified by one
 * constant's action string. send posts an Intent that carries only the action. registerReceiver
 * subscribes one receiver to the actions of all the constants and maps each incoming Intent back
 * to its constant before calling the callback. The receiver it returns is the handle that
 * unregisterReceiver needs to stop delivery.
 */
package com.belrelia.sdk.ui.base.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

enum class InAppBroadcast(val action: String) {
    SeeAllOffers("com.belrelia.android.SEE_ALL_OFFERS"),
    NavigateToMyAccount("com.belrelia.android.NAVIGATE_TO_MY_ACCOUNT");

    fun send(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().setAction(action))
    }

    companion object {
        fun registerReceiver(context: Context, onReceive: (InAppBroadcast) -> Unit): BroadcastReceiver {
            // Matching is by exact action string, and an Intent whose action fits no constant
            // gives null, so the callback is skipped.
            fun findBroadcast(intent: Intent) = values().find { it.action == intent.action }

            val broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    findBroadcast(intent)?.let(onReceive)
                }
            }

            val intentFilter = IntentFilter()
            // Because the filter is built from values(), a new constant is received without
            // further changes.
            values().forEach { intentFilter.addAction(it.action) }
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter)

            return broadcastReceiver
        }

        fun unregisterReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        }
    }
}
