/*
 * Reads the provider's verify reply from a parsed XML node into one flag. The constructor reads it
 * once, and isVerified returns it unchanged.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Whether the provider accepted the credentials: {@code <Verified>true</Verified>}.
 */
public class VerifyResult implements SSOResource
{
	private final boolean verified;

	public VerifyResult(Node node)
	{
		verified = node.getBooleanChildWithName("Verified");
	}

	public boolean isVerified()
	{
		return verified;
	}
}
