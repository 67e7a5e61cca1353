package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/ticketmaster: sign-up with a Ticketmaster account; returns the YC ticket.
 */
public class RegisterTicketmasterUserMethod extends SSORestMethod<AuthTicketInfo>
{
	public RegisterTicketmasterUserMethod(RegistrationData data)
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
		return "register/ticketmaster";
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
