/*
 * Reads the gate's PreloadUrl once from the config node and returns it unchanged from
 * getPreloadUrl.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

/**
 * The sign-on gate settings: the page the app preloads so the gate opens at once.
 */
public class SSOGateConfigData
{
	private final String preloadUrl;

	public SSOGateConfigData(Node node)
	{
		preloadUrl = node.getTextForChild("PreloadUrl");
	}

	public String getPreloadUrl()
	{
		return preloadUrl;
	}
}
