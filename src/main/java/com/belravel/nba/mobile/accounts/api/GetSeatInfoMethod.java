/*
 * Reads seat data with a GET and parses the reply node into SeatInfo; the app id is its only
 * parameter.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.SeatInfo;


/**
 * GET seats?app=..: the seats of the user's linked ticketing account.
 */
public class GetSeatInfoMethod extends SSORestMethod<SeatInfo>
{
	public GetSeatInfoMethod(String appId)
	{
		// A null app id leaves the app parameter out instead of sending an empty one.
		if (appId != null) { query.put("app", appId); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.GET_SEAT_INFO;
	}

	@Override
	protected String getPath()
	{
		return "seats";
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected SeatInfo parseResource(Node responseNode)
	{
		return new SeatInfo(responseNode);
	}
}
