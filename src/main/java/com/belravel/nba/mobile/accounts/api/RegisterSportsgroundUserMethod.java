/*
 * Puts the app id first as AppId, then the sign-up fields, and posts them to its own path; the
 * reply is a YC ticket.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * POST register/sportsground: sign-up with a Sportsground account for the app; returns the YC ticket.
 */
public class RegisterSportsgroundUserMethod extends BaseRegisterUserMethod
{
	public RegisterSportsgroundUserMethod(String appId, RegistrationData data)
	{
		super("AppId", appId, data);
	}

	@Override
	protected String getPath()
	{
		return "register/sportsground";
	}
}
