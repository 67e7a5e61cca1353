/*
 * Posts credentials to the link path and ignores the reply body, so callers learn only whether the
 * link succeeded.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;


/**
 * POST link: links another account (by its credentials) to the signed-in YC account.
 */
public class LinkAccountMethod extends SSORestMethod<SSOResource>
{
	public LinkAccountMethod(AccountCredentials credentials)
	{
		// AccountType comes from the credentials themselves; with null credentials neither this
		// line nor putCredentials adds anything.
		if (credentials != null) { put("AccountType", AuthenticationType.toString(credentials.accountType)); }
		// Sends the same credential fields as a sign-in, through
		// AuthenticateUserMethod.putCredentials.
		AuthenticateUserMethod.putCredentials(this, credentials);
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.LINK_ACCOUNT;
	}

	@Override
	protected String getPath()
	{
		return "link";
	}

	@Override
	protected SSOResource parseResource(Node responseNode)
	{
		return null;
	}
}
