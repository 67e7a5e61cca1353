/*
 * Keeps the linked account's ticket and its expiration string in a private preferences file. Every
 * method first checks for a null context: writes become no-ops and the check returns false.
 */
package com.belravel.nba.mobile.veritix;

import android.content.Context;

/**
 * The Veritix ticketing account linked to the YC account: the ticket it is signed in with.
 */
public class VeritixManager
{
	private static final String PREFS = "Belravel veritix manager prefs";
	private static final String PREF_TICKET = "veritix ticket";
	private static final String PREF_EXPIRATION = "veritix ticket expiration";

	/**
	 * Saving a null ticket removes that key, so isAuthorized then returns false.
	 */
	public static void setAuthInfo(Context context, String ticket, String expiration)
	{
		if (context == null) { return; }
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(PREF_TICKET, ticket)
				.putString(PREF_EXPIRATION, expiration)
				.apply();
	}

	/**
	 * Authorised means only that a ticket string is stored. The expiration is not read here.
	 */
	public static boolean isAuthorized(Context context)
	{
		return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_TICKET, null) != null;
	}

	public static void logout(Context context)
	{
		if (context == null) { return; }
		// Wipes both keys, written in the background by apply.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
