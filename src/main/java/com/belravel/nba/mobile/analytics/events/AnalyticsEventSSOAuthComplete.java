/*
 * Immutable record of how a sign-on attempt ended: whether it succeeded, which authentication type
 * was used, and whether an account was created. All three are fixed in the constructor.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Posted on the bus when a sign-on attempt ends, for analytics.
 */
public class AnalyticsEventSSOAuthComplete
{
	public final boolean success;
	public final AuthenticationType authenticationType;
	public final boolean accountCreated;

	public AnalyticsEventSSOAuthComplete(boolean success, AuthenticationType authenticationType, boolean accountCreated)
	{
		this.success = success;
		this.authenticationType = authenticationType;
		this.accountCreated = accountCreated;
	}
}
