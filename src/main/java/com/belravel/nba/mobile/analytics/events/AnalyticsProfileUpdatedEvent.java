/*
 * Wraps the profile in a final field; the reference passes through as given, so subscribers
 * receive the same object.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.data.ProfileData;

/**
 * Posted on the bus when a fresh copy of the user's profile arrives, for analytics.
 */
public class AnalyticsProfileUpdatedEvent
{
	public final ProfileData profileData;

	public AnalyticsProfileUpdatedEvent(ProfileData profileData)
	{
		this.profileData = profileData;
	}
}
