package com.belravel.nba.mobile.accounts;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;

/**
 * Checks of tickets and tokens. An expiration is the epoch-millisecond moment the ticket stops
 * being valid.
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
		return expirationMillis(expiration) > System.currentTimeMillis();
	}

	public static long expirationMillis(String expiration)
	{
		try
		{
			return Long.parseLong(expiration.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static void printAuthData(String tag, String ticket, String expiration, boolean printTicket)
	{
		String shownTicket = ticket == null ? "none" : (printTicket ? ticket : "..." + ticket.substring(Math.max(0, ticket.length() - 5)));
		DLog.v(tag, "Ticket: " + shownTicket + " expiration: " + expiration
				+ " valid: " + isSessionValid(ticket, expiration));
	}
}
