/*
 * Each constant travels as its name() string under EXTRA_RESULT_CODE, so a receiver has to match
 * that exact name, and renaming a constant changes the value sent.
 */
package com.belravel.nba.mobile.accounts;

/**
 * Outcome that the login, sign-up and link screens hand back to the screen that started them, as
 * the name of a constant under the intent extra {@link #EXTRA_RESULT_CODE}.
 */
public enum SSOResultCode
{
	THIRD_PARTY_LOGIN_SUCCESS,
	THIRD_PARTY_LOGIN_FAILED_LOOKUP,
	THIRD_PARTY_LOGIN_INVALID_CREDENTIALS,
	THIRD_PARTY_LOGIN_NEED_YC_REGISTRATION,
	THIRD_PARTY_YC_REGISTRATION_SUCCESS,
	LINK_ACCOUNT_SUCCESS,
	LINK_ACCOUNT_FAILURE;

	public static final String EXTRA_RESULT_CODE = "YC SSO result code";
	public static final String EXTRA_CREDENTIALS = "YC SSO third party service auth credentials";
}
