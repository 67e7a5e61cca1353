/*
 * Has no fields, so subscribers act on the event's type alone.
 */
package com.belravel.nba.mobile.analytics.events;

/**
 * Posted on the bus after the user is signed out of the YC account and every linked service.
 */
public class AnalyticsEventSSOLogout
{
	public AnalyticsEventSSOLogout()
	{
	}
}
