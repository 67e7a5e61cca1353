/*
 * Signs the Cleeng account out by clearing its private SharedPreferences file.
 */
package com.belravel.nba.mobile.settings.social;

import android.content.Context;

/**
 * The Cleeng (video subscription) account linked to the YC account.
 */
public class CleengManager
{
	private static final String PREFS = "Belravel cleeng manager prefs";

	public static void logout(Context context)
	{
		// A null context does nothing.
		if (context == null) { return; }
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
