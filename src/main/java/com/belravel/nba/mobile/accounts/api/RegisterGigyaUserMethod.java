package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/gigya: sign-up through the Gigya identity service; returns the YC ticket.
 */
public class RegisterGigyaUserMethod extends SSORestMethod<AuthTicketInfo>
{
	public RegisterGigyaUserMethod(RegistrationData data)
	{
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
		return "register/gigya";
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
