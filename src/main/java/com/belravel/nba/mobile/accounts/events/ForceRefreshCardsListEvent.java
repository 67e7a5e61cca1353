/*
 * Carries no data, so the event's arrival is the whole signal.
 */
package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the bus when account data changed so that the cards list should reload.
 */
public class ForceRefreshCardsListEvent
{
	public ForceRefreshCardsListEvent()
	{
	}
}
