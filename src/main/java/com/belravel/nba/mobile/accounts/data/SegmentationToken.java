/*
 * Parses a segmentation token with its issue time and refresh interval, both in milliseconds,
 * falling back to defaults for missing or bad numbers.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * A segmentation token: {@code <Token>..</Token><RefreshInterval>millis</RefreshInterval>}. The issue
 * time is the moment it was parsed unless the answer names one ({@code <IssueTime>}).
 */
public class SegmentationToken implements SSOResource
{
	private final String token;
	private final long issueTime;
	private final long refreshInterval;

	public SegmentationToken(Node node)
	{
		token = node.getTextForChild("Token");
		issueTime = parseLong(node.getTextForChild("IssueTime"), System.currentTimeMillis());
		refreshInterval = parseLong(node.getTextForChild("RefreshInterval"), 0);
	}

	private static long parseLong(String s, long fallback)
	{
		try
		{
			// Null text also lands in the catch, so a missing child gives the fallback; for
			// example RefreshInterval "abc" gives 0.
			return Long.parseLong(s.trim());
		}
		catch (Exception e)
		{
			return fallback;
		}
	}

	public String getToken()
	{
		return token;
	}

	public long getIssueTime()
	{
		return issueTime;
	}

	public long getRefreshInterval()
	{
		return refreshInterval;
	}

	@Override
	public String toString()
	{
		// The token itself is left out of the string.
		return "SegmentationToken{issueTime=" + issueTime + ", refreshInterval=" + refreshInterval + "}";
	}
}
