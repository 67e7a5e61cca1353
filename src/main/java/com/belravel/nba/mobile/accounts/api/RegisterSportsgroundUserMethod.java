package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/sportsground: sign-up with a Sportsground account for the app; returns the YC ticket.
 */
public class RegisterSportsgroundUserMethod extends SSORestMethod<AuthTicketInfo>
{
	public RegisterSportsgroundUserMethod(String appId, RegistrationData data)
	{
		put("AppId", appId);
		if (data != null) { fields.putAll(data.getValues()); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.REGISTER;
	}

	@Override
	protected String getPath()
	{
		return "register/sportsground";
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
