package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/janrain: sign-up through the Janrain identity service; returns the YC ticket.
 */
public class RegisterJanrainUserMethod extends SSORestMethod<AuthTicketInfo>
{
	public RegisterJanrainUserMethod(RegistrationData data)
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
		return "register/janrain";
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
