/*
 * Second step of the segmentation flow: posts a ticket from SegmentationTicketRequest to the
 * segmentation server and parses the reply into a SegmentationToken.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;


/**
 * POST {segmentation server}/token: the segmentation token, for the user's segmentation ticket (empty when signed out).
 */
public class SegmentationTokenMethod2 extends SSORestMethod<SegmentationToken>
{
	public SegmentationTokenMethod2(String ticket)
	{
		// The ticket is the only field.
		put("Ticket", ticket);
	}

	@Override
	protected String getBaseUrl()
	{
		// Overriding the base URL sends this request to SEGMENTATION_BASE_URL plus the token path
		// instead of the base class's default.
		return BelravelAccountManager.SEGMENTATION_BASE_URL;
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.AUTHENTICATE;
	}

	@Override
	protected String getPath()
	{
		return "token";
	}

	@Override
	protected SegmentationToken parseResource(Node responseNode)
	{
		return new SegmentationToken(responseNode);
	}
}
