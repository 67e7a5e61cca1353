/*
 * Sends the account type as the leading AccountType field, then the sign-up fields.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register: creates a YC account of the given type from the sign-up fields and returns its ticket.
 */
public class RegisterUserMethod extends BaseRegisterUserMethod
{
	public RegisterUserMethod(AuthenticationType type, RegistrationData data)
	{
		// A null type is sent as "NONE".
		super("AccountType", AuthenticationType.toString(type), data);
	}

	@Override
	protected String getPath()
	{
		return "register";
	}
}
