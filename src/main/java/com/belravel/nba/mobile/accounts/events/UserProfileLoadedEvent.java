/*
 * Carries no data, so the event's type alone is the signal.
 */
package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the bus when the user's profile has been loaded and stored.
 */
public class UserProfileLoadedEvent
{
	public UserProfileLoadedEvent()
	{
	}
}
