/*
 * Immutable holder of the authentication type of the submitted sign-up; YCRegisterAccountActivity
 * always posts it with BELRAVEL.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Posted on the bus when the user submits a sign-up, for analytics.
 */
public class AnalyticsEventSSORegister
{
	public final AuthenticationType authenticationType;

	public AnalyticsEventSSORegister(AuthenticationType authenticationType)
	{
		this.authenticationType = authenticationType;
	}
}
