/*
 * Asks the server with a GET whether the carrier string from CarrierData is accepted, and parses
 * the reply node into a CarrierCheck.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;


/**
 * GET carrier?carrier=..: whether the device's mobile carrier passes the server's check.
 */
public class CarrierCheckMethod extends SSORestMethod<CarrierCheck>
{
	public CarrierCheckMethod()
	{
		// The carrier string is read once, when the request is built, and String.valueOf turns it
		// into the query value.
		query.put("carrier", String.valueOf(CarrierData.getCarrierString()));
	}

	@Override
	public AccountRequestType getRequestType()
	{
		// Reports VERIFY, the same type VerifyAccountMethod uses, so a callback can't tell the two
		// apart by type alone.
		return AccountRequestType.VERIFY;
	}

	@Override
	protected String getPath()
	{
		return "carrier";
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected CarrierCheck parseResource(Node responseNode)
	{
		return new CarrierCheck(responseNode);
	}
}
