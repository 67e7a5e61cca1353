/*
 * Sends only the sign-up fields, with no leading field, to its own path, and parses the reply as
 * BaseRegisterUserMethod does.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/ticketmaster: sign-up with a Ticketmaster account; returns the YC ticket.
 */
public class RegisterTicketmasterUserMethod extends BaseRegisterUserMethod
{
	public RegisterTicketmasterUserMethod(RegistrationData data)
	{
		super(data);
	}

	@Override
	protected String getPath()
	{
		return "register/ticketmaster";
	}
}
