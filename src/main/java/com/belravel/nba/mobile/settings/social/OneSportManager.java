/*
 * Signs out of OneSport by clearing its private SharedPreferences file. With no context, nothing
 * is cleared.
 */
package com.belravel.nba.mobile.settings.social;

import android.content.Context;

/**
 * The OneSport account type, no longer offered: signing out only clears what an older version
 * stored for it.
 */
public class OneSportManager
{
	private static final String PREFS = "Belravel onesport manager prefs";

	public static void logout(Context context)
	{
		if (context == null) { return; }
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
