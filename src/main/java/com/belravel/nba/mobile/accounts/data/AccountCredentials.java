/*
 * Holds one account's sign-on credentials and reports their type to the request code. Token-only
 * and Twitter forms both go through the three-argument constructor.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.io.Serializable;

/**
 * Credentials of one account: either a token issued by another service (Facebook, AXS,
 * Ticketmaster...) or an account id with its password or pin.
 */
public class AccountCredentials implements SSOCredentials, Serializable
{
	/**
	 * Fixed serialization id; changing it makes previously serialized credentials unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public AuthenticationType accountType;
	public String accountId;
	public String accountPass;

	/** A token-only credential: the token is sent as the account id. */
	public AccountCredentials(AuthenticationType type, String token)
	{
		// The password slot stays null for token-only credentials.
		this(type, token, null);
	}

	/** Twitter credentials: token and secret. */
	public AccountCredentials(TwitterAuthToken token)
	{
		// The Twitter secret is carried in accountPass.
		this(AuthenticationType.TWITTER, token.token, token.secret);
	}

	public AccountCredentials(AuthenticationType type, String accountId, String accountPass)
	{
		this.accountType = type;
		this.accountId = accountId;
		this.accountPass = accountPass;
	}

	@Override
	public AuthenticationType getAuthenticationType()
	{
		return accountType;
	}
}
