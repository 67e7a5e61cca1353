/*
 * Fetches the linked account types with a GET and parses the reply into LinkedAccounts; the
 * request carries no fields and no query, so nothing here names the user.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;


/**
 * GET links: the account types linked to the signed-in user.
 */
public class GetLinkedAccountsMethod extends SSORestMethod<LinkedAccounts>
{
	public GetLinkedAccountsMethod()
	{
	}

	@Override
	public AccountRequestType getRequestType()
	{
		// Reported as GET_ACCOUNT_LINKAGES, kept apart from the LINK_ACCOUNT and UNLINK_ACCOUNT
		// changes.
		return AccountRequestType.GET_ACCOUNT_LINKAGES;
	}

	@Override
	protected String getPath()
	{
		return "links";
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected LinkedAccounts parseResource(Node responseNode)
	{
		return new LinkedAccounts(responseNode);
	}
}
