/*
 * Checks with a GET whether an identity is still free and parses the answer into an
 * AvailabilityCheck; the identity travels in the query, not in a body.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;


/**
 * GET available?id=..: whether an identity (e-mail) is still free for a new account.
 */
public class CheckAvailableMethod extends SSORestMethod<AvailabilityCheck>
{
	public CheckAvailableMethod(String identification)
	{
		// Null becomes an empty id so the query always carries the id key; any other value is sent
		// unchanged.
		query.put("id", identification == null ? "" : identification);
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.AVAILABLE;
	}

	@Override
	protected String getPath()
	{
		return "available";
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected AvailabilityCheck parseResource(Node responseNode)
	{
		return new AvailabilityCheck(responseNode);
	}
}
