/*
 * Stores the signed-in ticketing account in one private preferences file: user name, PIN, access
 * ticket and expiration. Setters write with apply, so values are visible in memory at once and
 * reach disk later; passing null removes the key. isAuthorized reads the ticket and expiration
 * back and passes them to AccountUtils.isSessionValid.
 */
package com.belravel.nba.mobile.ticketmaster

import android.content.Context
import android.content.SharedPreferences

import com.belravel.nba.mobile.accounts.AccountUtils
import com.belravel.nba.mobile.application.ApplicationContextHolder

/**
 * The user's Ticketmaster account as signed in through the app's account: user name, PIN and the
 * access ticket with its expiration, kept on the device.
 */
object TicketmasterManager {

    private const val PREFS = "ticketmaster manager"
    private const val KEY_USER_NAME = "user name"
    private const val KEY_PIN = "pin"
    private const val KEY_TICKET = "ticket"
    private const val KEY_EXPIRATION = "expiration"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun setUserName(context: Context, userName: String?) {
        prefs(context).edit().putString(KEY_USER_NAME, userName).apply()
    }

    @JvmStatic
    fun getUserName(context: Context): String? = prefs(context).getString(KEY_USER_NAME, null)

    @JvmStatic
    fun setPin(pin: String?) {
        // Uses the application context from ApplicationContextHolder instead of a passed one; it
        // opens the same file by name.
        prefs(ApplicationContextHolder.get()).edit().putString(KEY_PIN, pin).apply()
    }

    @JvmStatic
    fun setAuthInfo(context: Context, ticket: String?, expiration: String?) {
        prefs(context).edit().putString(KEY_TICKET, ticket).putString(KEY_EXPIRATION, expiration).apply()
    }

    @JvmStatic
    fun logout(context: Context) {
        // Clears the whole file, including the user name and PIN, not just the ticket.
        prefs(context).edit().clear().apply()
    }

    /** Whether a Ticketmaster ticket is stored and still valid. */
    @JvmStatic
    val isAuthorized: Boolean
        get() {
            val prefs = prefs(ApplicationContextHolder.get())
            val ticket = prefs.getString(KEY_TICKET, null)
            // A missing or empty ticket counts as unauthorized without any validity check.
            return !ticket.isNullOrEmpty() && AccountUtils.isSessionValid(ticket, prefs.getString(KEY_EXPIRATION, null))
        }
}
