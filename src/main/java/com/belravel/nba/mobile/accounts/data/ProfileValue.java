/*
 * One profile value with its segment; updated starts false, and ProfileData.put sets it to mark
 * device edits awaiting sending.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

/**
 * One profile field value and the profile segment it belongs to. {@code updated} marks values
 * changed on the device and not yet sent.
 */
public class ProfileValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String value;
	public String segment;
	public boolean updated;

	public ProfileValue(String value, String segment)
	{
		this.value = value;
		this.segment = segment;
	}
}
