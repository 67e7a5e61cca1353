/*
 * Sign-on credentials; getAuthenticationType reports which kind of account they identify to the
 * server.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Anything that can be sent to the sign-on server to identify an account.
 */
public interface SSOCredentials
{
	AuthenticationType getAuthenticationType();
}
