/*
 * Posts the account type to the unlink path and ignores the reply body; the type is the only
 * field.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;


/**
 * POST unlink: removes the linkage of an account type from the signed-in YC account.
 */
public class UnlinkAccountMethod extends SSORestMethod<SSOResource>
{
	public UnlinkAccountMethod(AuthenticationType type)
	{
		// toString sends a null type as "NONE".
		put("AccountType", AuthenticationType.toString(type));
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.UNLINK_ACCOUNT;
	}

	@Override
	protected String getPath()
	{
		return "unlink";
	}

	@Override
	protected SSOResource parseResource(Node responseNode)
	{
		return null;
	}
}
