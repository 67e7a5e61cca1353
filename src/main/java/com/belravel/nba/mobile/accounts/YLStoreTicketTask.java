/*
 * Runs on its own thread once started and signs the user in with the YC ticket that a web page
 * handed over, through BelravelAccountManager.setYCAccountFromWebBridge. The loyalty ticket and
 * its span only reach the log.
 */
package com.belravel.nba.mobile.accounts;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;

/**
 * Stores the tickets the loyalty hub page hands over through the web bridge: the YC ticket (which
 * signs the user in) and the loyalty ticket (not kept: loyalty
 * actions are reported with the YC ticket). Valid spans are in seconds from now.
 */
public class YLStoreTicketTask extends Thread
{
	/**
	 * Both spans stay the text as received; nothing here parses or checks them.
	 */
	private final String yTicket, yValidSpan, yinzId, lTicket, lValidSpan;
	private final boolean accountCreated;
	private final YCNativeWebInterface webInterface;

	public YLStoreTicketTask(String yTicket, String yValidSpan, String yinzId, boolean accountCreated,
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
		DLog.v("Web|SSO", "Storing YC and loyalty tickets from the web bridge");
		// AuthTicketInfo.expirationFromSpan gets the raw span text, so callers pass the span
		// exactly as the page sent it.
		BelravelAccountManager.setYCAccountFromWebBridge(yTicket, AuthTicketInfo.expirationFromSpan(yValidSpan), yinzId, accountCreated);
		// Logs only whether a loyalty ticket was present (non-null and non-empty), never the
		// ticket itself; for example, an empty string logs false.
		DLog.v("Web|SSO", "Loyalty ticket handed over: " + (lTicket != null && lTicket.length() > 0) + " valid for " + lValidSpan + " s");
	}
}
