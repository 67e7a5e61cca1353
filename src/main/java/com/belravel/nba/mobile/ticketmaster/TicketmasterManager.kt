package com.belravel.nba.mobile.ticketmaster

import android.content.Context

/**
 * The Ticketmaster account linked to the YC account: its user name, pin and the ticket it is
 * signed in with. Signed in (authorized) while a ticket is stored.
 */
object TicketmasterManager {
    private const val PREFS = "Belravel ticketmaster manager prefs"
    private const val PREF_USER_NAME = "ticketmaster user name"
    private const val PREF_TICKET = "ticketmaster ticket"
    private const val PREF_EXPIRATION = "ticketmaster ticket expiration"

    private var pin: String? = null
    private var ticket: String? = null

    @JvmStatic
    val isAuthorized: Boolean
        get() = !ticket.isNullOrEmpty()

    @JvmStatic
    fun setUserName(context: Context?, userName: String?) {
        context ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREF_USER_NAME, userName).apply()
    }

    @JvmStatic
    fun getUserName(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_USER_NAME, null)

    @JvmStatic
    fun setPin(pin: String?) {
        this.pin = pin
    }

    @JvmStatic
    fun setAuthInfo(context: Context?, ticket: String?, expiration: String?) {
        this.ticket = ticket
        context ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(PREF_TICKET, ticket)
            .putString(PREF_EXPIRATION, expiration)
            .apply()
    }

    @JvmStatic
    fun logout(context: Context?) {
        pin = null
        ticket = null
        context ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
