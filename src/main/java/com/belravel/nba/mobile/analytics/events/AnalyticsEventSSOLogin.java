/*
 * Immutable holder of the authentication type of the sign-in being started, fixed at construction.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Posted on the bus when the user starts a sign-in, for analytics.
 */
public class AnalyticsEventSSOLogin
{
	public final AuthenticationType authenticationType;

	public AnalyticsEventSSOLogin(AuthenticationType authenticationType)
	{
		this.authenticationType = authenticationType;
	}
}
