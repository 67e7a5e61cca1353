/*
 * Adds no behaviour of its own: run is inherited unchanged from YLStoreTicketTask, so this type
 * only separates the sign-on page's hand-over from the loyalty hub's.
 */
package com.belravel.nba.mobile.accounts;

/**
 * Stores the tickets the sign-on web page hands over (SSO light), as {@link YLStoreTicketTask} does for the
 * loyalty hub page: the YC ticket signs the user in, a loyalty ticket is only logged.
 */
public class YcSSOStoreTicketTask extends YLStoreTicketTask
{
	public YcSSOStoreTicketTask(String yTicket, String yValidSpan, String yinzId, boolean accountCreated,
								String lTicket, String lValidSpan, YCNativeWebInterface webInterface)
	{
		super(yTicket, yValidSpan, yinzId, accountCreated, lTicket, lValidSpan, webInterface);
	}
}
