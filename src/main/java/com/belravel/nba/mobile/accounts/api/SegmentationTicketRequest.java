/*
 * Fetches with a GET the ticket that SegmentationTokenMethod2 later posts to the segmentation
 * server; the reply becomes a SegmentationTicket. The request carries no parameters.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.SegmentationTicket;


/**
 * GET segmentation/ticket: a ticket for the segmentation server, issued for the signed-in user.
 */
public class SegmentationTicketRequest extends SSORestMethod<SegmentationTicket>
{
	public SegmentationTicketRequest()
	{
	}

	@Override
	public AccountRequestType getRequestType()
	{
		// Reports AUTHENTICATE, as a sign-in and SegmentationTokenMethod2 do, so callbacks can't
		// tell these requests apart by type alone.
		return AccountRequestType.AUTHENTICATE;
	}

	@Override
	protected String getPath()
	{
		return "segmentation/ticket";
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected SegmentationTicket parseResource(Node responseNode)
	{
		return new SegmentationTicket(responseNode);
	}
}
