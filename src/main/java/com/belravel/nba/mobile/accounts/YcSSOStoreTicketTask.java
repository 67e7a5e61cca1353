package com.belravel.nba.mobile.accounts;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;

/**
 * Stores the tickets the sign-on web page hands over (SSO light): the YC ticket signs the user in,
 * a loyalty ticket is
 * only logged (loyalty actions are reported with the YC ticket). Valid spans are in seconds from now.
 */
public class YcSSOStoreTicketTask extends Thread
{
	private final String yTicket, yValidSpan, yinzId, lTicket, lValidSpan;
	private final boolean accountCreated;
	private final YCNativeWebInterface webInterface;

	public YcSSOStoreTicketTask(String yTicket, String yValidSpan, String yinzId, boolean accountCreated,
								String lTicket, String lValidSpan, YCNativeWebInterface webInterface)
	{
		this.yTicket = yTicket;
		this.yValidSpan = yValidSpan;
		this.yinzId = yinzId;
		this.accountCreated = accountCreated;
		this.lTicket = lTicket;
		this.lValidSpan = lValidSpan;
		this.webInterface = webInterface;
	}

	@Override
	public void run()
	{
		DLog.v("Web|SSO", "Storing YC ticket from the sign-on web page");
		BelravelAccountManager.setYCAccountFromWebBridge(yTicket, AuthTicketInfo.expirationFromSpan(yValidSpan), yinzId, accountCreated);
		DLog.v("Web|SSO", "Loyalty ticket handed over: " + (lTicket != null && lTicket.length() > 0) + " valid for " + lValidSpan + " s");
	}
}
