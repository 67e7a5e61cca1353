/*
 * Wraps a YC ticket and derives its expiration in numeric and ISO forms at construction. fromNode
 * reads the server answer and turns a relative span into an absolute epoch-millis string before
 * the constructor parses it.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A YC session ticket. The expiration is the moment the ticket stops being valid, in epoch
 * milliseconds, kept as given (expiration_rel_string, the value that is stored and checked), as a
 * number and as an ISO 8601 string.
 */
public class AuthTicketInfo implements SSOResource
{
	public String ticket;
	public String expiration_rel_string;
	public String expiration_abs_string;
	public long expiration_abs_millis;
	public boolean valid;
	public boolean verified;
	public boolean accountCreated;

	public AuthTicketInfo(String ticket, String expiration, boolean valid, boolean verified, boolean accountCreated)
	{
		this.ticket = ticket;
		this.expiration_rel_string = expiration;
		this.valid = valid;
		this.verified = verified;
		this.accountCreated = accountCreated;

		try
		{
			// Missing or non-numeric text gives 0; for example "12.5" throws NumberFormatException
			// and lands in the catch. Surrounding whitespace is trimmed first.
			expiration_abs_millis = TextUtils.isEmpty(expiration) ? 0 : Long.parseLong(expiration.trim());
		}
		catch (NumberFormatException e)
		{
			expiration_abs_millis = 0;
		}
		// Formatted in UTC with a literal Z, so 0 renders as the start of the epoch.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		expiration_abs_string = iso.format(new Date(expiration_abs_millis));
	}

	/**
	 * Reads {@code <Ticket>}, and either {@code <ExpireTime>} (epoch millis) or {@code <ValidSpan>}
	 * (seconds from now), and {@code <AccountCreated>}.
	 */
	public static AuthTicketInfo fromNode(Node node)
	{
		String expiration = node.getTextForChild("ExpireTime");
		// ExpireTime wins; ValidSpan is read only when ExpireTime is empty.
		if (TextUtils.isEmpty(expiration) && !TextUtils.isEmpty(node.getTextForChild("ValidSpan")))
		{
			expiration = expirationFromSpan(node.getTextForChild("ValidSpan"));
		}
		// Tickets built here are always marked valid and verified. AccountCreated is true only for
		// a case-insensitive "true", so a missing child gives false.
		return new AuthTicketInfo(node.getTextForChild("Ticket"), expiration, true, true,
				"true".equalsIgnoreCase(node.getTextForChild("AccountCreated")));
	}

	/** A span in seconds from now, as the epoch-millis expiration string. */
	public static String expirationFromSpan(String seconds)
	{
		try
		{
			// Example: "3600" adds 3,600,000 ms to now; unparseable or null input is caught and
			// returns "", which the constructor turns into 0.
			return String.valueOf(System.currentTimeMillis() + Long.parseLong(seconds.trim()) * 1000L);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
