/*
 * Maps account types to the text the sign-on server uses and back; FIVE_HUNDRED_FRIENDS is the
 * only constant whose text differs from its name.
 */
package com.belravel.nba.mobile.accounts.api;

/**
 * Account types a user can sign in with or link to the YC account.
 */
public enum AuthenticationType
{
	NONE,
	ANONYMOUS,
	BELRAVEL,
	FACEBOOK,
	TWITTER,
	TICKETMASTER,
	TICKETMASTER_ARCHTICS,
	AXS,
	VERITIX,
	ONESPORT,
	CLEENG,
	FIVE_HUNDRED_FRIENDS,
	AMEX,
	APPLE,
	AUTH_INFO_GATE,
	INVISION;

	public static final String KEY_FIVE_HUNDRED_FRIENDS = "500_FRIENDS";

	/**
	 * Matching ignores case; "500_FRIENDS" gives FIVE_HUNDRED_FRIENDS. Null or unknown text gives
	 * NONE, never null.
	 */
	public static AuthenticationType fromString(String type)
	{
		if (type == null) { return NONE; }
		// Trimming and upper-casing let " facebook " match FACEBOOK.
		String t = type.trim().toUpperCase();
		// This is checked before the loop because "500_FRIENDS" matches no constant name; the text
		// "FIVE_HUNDRED_FRIENDS" still matches through the loop.
		if (t.equals(KEY_FIVE_HUNDRED_FRIENDS)) { return FIVE_HUNDRED_FRIENDS; }
		for (AuthenticationType a : values())
		{
			if (a.name().equals(t)) { return a; }
		}
		return NONE;
	}

	/**
	 * Inverse of fromString.
	 */
	public static String toString(AuthenticationType type)
	{
		// Null is sent as "NONE", the same value fromString returns for unknown text.
		if (type == null) { return NONE.name(); }
		if (type == FIVE_HUNDRED_FRIENDS) { return KEY_FIVE_HUNDRED_FRIENDS; }
		return type.name();
	}
}
