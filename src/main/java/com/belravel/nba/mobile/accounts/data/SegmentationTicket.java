/*
 * Keeps the Ticket text from the sign-on answer for use with the segmentation server.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * The ticket the sign-on server issues for the segmentation server: {@code <Ticket>..</Ticket>}.
 */
public class SegmentationTicket implements SSOResource
{
	public String ticket;

	public SegmentationTicket(Node node)
	{
		ticket = node.getTextForChild("Ticket");
	}
}
