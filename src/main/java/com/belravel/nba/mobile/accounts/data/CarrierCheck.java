/*
 * Reads the CheckPassed flag once from the server answer at construction; isCheckPassed returns
 * that stored result.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Whether the device's mobile carrier passes the server's check: {@code <CheckPassed>true</CheckPassed>}.
 */
public class CarrierCheck implements SSOResource
{
	private final boolean checkPassed;

	public CarrierCheck(Node node)
	{
		checkPassed = node.getBooleanChildWithName("CheckPassed");
	}

	public boolean isCheckPassed()
	{
		return checkPassed;
	}
}
