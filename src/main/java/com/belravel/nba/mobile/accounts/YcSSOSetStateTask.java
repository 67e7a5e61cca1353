/*
 * Runs on its own thread once started and copies the sign-on state the web page reports into
 * BelravelAccountManager: an empty report signs the user out, and a ticket signs the user in.
 */
package com.belravel.nba.mobile.accounts;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;

/**
 * Applies the sign-on state the web page reports: with a ticket the user is signed in with it (valid
 * span in seconds from now), without one the user is signed out.
 */
public class YcSSOSetStateTask extends Thread
{
	private final String validSpan, ticket, yinzId;
	private final boolean accountCreated;
	private final YCNativeWebInterface webInterface;

	public YcSSOSetStateTask(String validSpan, String ticket, String yinzId, boolean accountCreated, YCNativeWebInterface webInterface)
	{
		this.validSpan = validSpan;
		this.ticket = ticket;
		this.yinzId = yinzId;
		this.accountCreated = accountCreated;
		this.webInterface = webInterface;
	}

	@Override
	public void run()
	{
		// TextUtils.isEmpty counts both null and "" as no session.
		if (TextUtils.isEmpty(ticket))
		{
			DLog.v("Web|SSO", "Web page reports no session, signing out");
			// The logout happens only while a user is signed in, so repeated no-session reports
			// don't log out again each time; webInterface supplies the activity reference that the
			// logout takes.
			if (BelravelAccountManager.isUserAuthenticated())
			{
				BelravelAccountManager.logoutSync(webInterface.getActivityRef());
			}
		}
		else
		{
			// This is the same sign-in call YLStoreTicketTask makes, so both bridge paths store a
			// ticket the same way.
			BelravelAccountManager.setYCAccountFromWebBridge(ticket, AuthTicketInfo.expirationFromSpan(validSpan), yinzId, accountCreated);
		}
	}
}
