package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register: creates a YC account of the given type from the sign-up fields and returns its ticket.
 */
public class RegisterUserMethod extends SSORestMethod<AuthTicketInfo>
{
	public RegisterUserMethod(AuthenticationType type, RegistrationData data)
	{
		put("AccountType", AuthenticationType.toString(type));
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
		return "register";
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
