/*
 * Sends only the sign-up fields, with no leading field, to its own path, and parses the reply as
 * BaseRegisterUserMethod does.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/janrain: sign-up through the Janrain identity service; returns the YC ticket.
 */
public class RegisterJanrainUserMethod extends BaseRegisterUserMethod
{
	public RegisterJanrainUserMethod(RegistrationData data)
	{
		super(data);
	}

	@Override
	protected String getPath()
	{
		return "register/janrain";
	}
}
