/*
 * Sends only the sign-up fields, with no leading field, to its own path, and parses the reply as
 * BaseRegisterUserMethod does.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/gigya: sign-up through the Gigya identity service; returns the YC ticket.
 */
public class RegisterGigyaUserMethod extends BaseRegisterUserMethod
{
	public RegisterGigyaUserMethod(RegistrationData data)
	{
		super(data);
	}

	@Override
	protected String getPath()
	{
		return "register/gigya";
	}
}
