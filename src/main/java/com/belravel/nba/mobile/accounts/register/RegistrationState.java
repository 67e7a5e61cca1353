package com.belravel.nba.mobile.accounts.register;

/**
 * The steps of a sign-up: fill in the form (EMAIL), check that the e-mail is free
 * (CHECK_AVAILABLE), create the account (SUBMIT).
 */
public enum RegistrationState
{
	EMAIL,
	CHECK_AVAILABLE,
	SUBMIT
}
