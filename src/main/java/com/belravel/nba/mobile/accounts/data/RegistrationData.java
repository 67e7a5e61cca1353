/*
 * Accumulates sign-up or login fields in insertion order and also acts as SSOCredentials,
 * reporting BELRAVEL unless another type is given. Email and password live in the same map under
 * the account manager's KEY_EMAIL and KEY_PASSWORD.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a sign-up (or a BelraVel e-mail and password login), keyed by the
 * BelravelAccountManager.KEY_* names.
 */
public class RegistrationData implements SSOCredentials, Serializable
{
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> values = new LinkedHashMap<>();
	/**
	 * Default used by the no-argument constructor.
	 */
	private AuthenticationType authenticationType = AuthenticationType.BELRAVEL;

	public RegistrationData()
	{
	}

	/**
	 * The type only changes what getAuthenticationType reports; the stored fields are the same.
	 */
	public RegistrationData(AuthenticationType type)
	{
		this.authenticationType = type;
	}

	public void put(String key, String value)
	{
		values.put(key, value);
	}

	public String get(String key)
	{
		return values.get(key);
	}

	public void putAll(RegistrationData data)
	{
		// Values from the other data replace same keys; a null argument is ignored.
		if (data != null) { values.putAll(data.values); }
	}

	public void putAll(Map<String, String> data)
	{
		if (data != null) { values.putAll(data); }
	}

	public Map<String, String> getValues()
	{
		// Returns the live map, so changes made through it alter this object.
		return values;
	}

	public String getEmail()
	{
		return values.get(BelravelAccountManager.KEY_EMAIL);
	}

	public void setEmail(String email)
	{
		values.put(BelravelAccountManager.KEY_EMAIL, email);
	}

	public String getPassword()
	{
		return values.get(BelravelAccountManager.KEY_PASSWORD);
	}

	public void setPassword(String password)
	{
		values.put(BelravelAccountManager.KEY_PASSWORD, password);
	}

	public ArrayList<KeyValuePair> toKeyValuePairs()
	{
		ArrayList<KeyValuePair> pairs = new ArrayList<>();
		for (Map.Entry<String, String> e : values.entrySet())
		{
			// Null values are passed through unchanged, in insertion order.
			pairs.add(new KeyValuePair(e.getKey(), e.getValue()));
		}
		return pairs;
	}

	@Override
	public AuthenticationType getAuthenticationType()
	{
		return authenticationType;
	}
}
