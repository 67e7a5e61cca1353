/*
 * Holds one immutable flag that is fixed at construction. It can be read either as the public
 * final field or through isAuthenticated, and both give the same value.
 */
package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the bus when the user's sign-on state changes: signed in (or account data changed)
 * when true, signed out or sign-in refused when false.
 */
public class UserSSOEvent
{
	public final boolean authenticated;

	public UserSSOEvent(boolean authenticated)
	{
		this.authenticated = authenticated;
	}

	public boolean isAuthenticated()
	{
		return authenticated;
	}
}
