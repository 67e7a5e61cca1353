/*
 * Asks for an anonymous device token: the constructor posts the advertising id with AccountType
 * ANONYMOUS, and the reply becomes a DeviceToken.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.DeviceToken;


/**
 * POST device/token: registers the device (by its advertising id) and returns an anonymous device token.
 */
public class GetDeviceTokenMethod extends SSORestMethod<DeviceToken>
{
	public GetDeviceTokenMethod()
	{
		// advertisingId is read when the request is built, so a value AnalyticsManager gets later
		// is not used by this request.
		put("DeviceId", AnalyticsManager.advertisingId);
		// toString gives the enum name, "ANONYMOUS".
		put("AccountType", AuthenticationType.toString(AuthenticationType.ANONYMOUS));
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.GET_YC_DEVICE_TOKEN;
	}

	@Override
	protected String getPath()
	{
		return "device/token";
	}

	@Override
	protected DeviceToken parseResource(Node responseNode)
	{
		return new DeviceToken(responseNode);
	}
}
