/*
 * Collects the password reset fields under the KEY_* names and hands them to requests as key/value
 * pairs.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.KeyValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of the password reset steps (e-mail, reset code, new password).
 */
public class ForgotPasswordData
{
	public static final String KEY_EMAIL = "EmailAddress";
	public static final String KEY_CODE = "ResetCode";
	public static final String KEY_PASSWORD = "Password";

	/**
	 * Insertion order is kept, so pairs come out in the order first put; putting a key again
	 * replaces its value in place.
	 */
	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

	public void put(String key, String value)
	{
		values.put(key, value);
	}

	public String get(String key)
	{
		return values.get(key);
	}

	public ArrayList<KeyValuePair> toKeyValuePairs()
	{
		ArrayList<KeyValuePair> pairs = new ArrayList<>();
		for (Map.Entry<String, String> e : values.entrySet())
		{
			pairs.add(new KeyValuePair(e.getKey(), e.getValue()));
		}
		return pairs;
	}
}
