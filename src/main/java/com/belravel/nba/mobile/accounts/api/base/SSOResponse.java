/*
 * Holds the parsed XML answer and HTTP status; a null node becomes an empty Node so callers and
 * subclasses can query children without null checks.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.xml.Node;

/**
 * The parsed XML body and HTTP status of a sign-on server answer.
 */
public class SSOResponse
{
	protected Node responseNode;
	protected int httpResponseCode;

	public SSOResponse(Node responseNode, int httpResponseCode)
	{
		this.responseNode = responseNode == null ? new Node() : responseNode;
		this.httpResponseCode = httpResponseCode;
	}

	public Node getResponseNode()
	{
		return responseNode;
	}

	public int getHttpResponseCode()
	{
		return httpResponseCode;
	}
}
