/*
 * Decides whether a ticket or token is still usable by turning its expiration string into epoch
 * milliseconds and comparing that with the current clock; isSessionValid and printAuthData both go
 * through this one check.
 */
package com.belravel.nba.mobile.accounts;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Checks of tickets and tokens. An expiration is the moment the ticket stops being valid (epoch
 * milliseconds, or an ISO 8601 UTC time).
 */
public class AccountUtils
{
	/** The session is valid while it has a ticket and its expiration is still ahead. */
	public static boolean isSessionValid(String ticket, String expiration)
	{
		return isTokenValid(ticket, expiration);
	}

	public static boolean isTokenValid(String token, String expiration)
	{
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expiration)) { return false; }
		// An expiration that cannot be parsed yields 0, which is never ahead of the clock, so such
		// a token counts as expired rather than throwing.
		return expirationMillis(expiration) > System.currentTimeMillis();
	}

	/** An expiration as epoch millis; given as a number of milliseconds or an ISO 8601 UTC time. */
	public static long expirationMillis(String expiration)
	{
		if (expiration == null) { return 0; }
		try
		{
			// Tried first: " 86400000 " trims and parses to 86400000 ms; any non-numeric text
			// falls through to the date pattern.
			return Long.parseLong(expiration.trim());
		}
		catch (NumberFormatException e)
		{
			try
			{
				SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
				iso.setTimeZone(TimeZone.getTimeZone("UTC"));
				return iso.parse(expiration.trim()).getTime();
			}
			catch (Exception e2)
			{
				return 0;
			}
		}
	}

	public static void printAuthData(String tag, String ticket, String expiration, boolean printTicket)
	{
		// Unless printTicket is set, only the last five characters follow the dots; a shorter
		// ticket is shown whole.
		String shownTicket = ticket == null ? "none" : (printTicket ? ticket : "..." + ticket.substring(Math.max(0, ticket.length() - 5)));
		DLog.v(tag, "Ticket: " + shownTicket + " expiration: " + expiration
				+ " valid: " + isSessionValid(ticket, expiration));
	}
}
