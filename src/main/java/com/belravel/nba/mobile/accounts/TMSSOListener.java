/*
 * Each outcome calls exactly one of these before the activity finishes; a failure with true is a
 * refused host-account sign-in and carries no error.
 */
package com.belravel.nba.mobile.accounts;

import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;

/**
 * Told by {@link TicketmasterPresSSOLoginActivity} whether the Ticketmaster account could be used to
 * sign in to (or link with) the YC account.
 */
public interface TMSSOListener
{
	void onTMSSOSuccess();

	void onTMSSOFailure(boolean isLoggedInToTicketmaster, SSOErrorResponse error);
}
