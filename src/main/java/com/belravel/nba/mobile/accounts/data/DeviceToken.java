/*
 * Captures the anonymous device token and its expiry as raw text from the answer; ExpireTime is
 * kept unparsed, in epoch milliseconds.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * An anonymous device token: {@code <DeviceToken>..</DeviceToken><ExpireTime>epoch millis</ExpireTime>}.
 */
public class DeviceToken implements SSOResource
{
	public String deviceToken;
	public String expireTime;

	public DeviceToken(Node node)
	{
		deviceToken = node.getTextForChild("DeviceToken");
		expireTime = node.getTextForChild("ExpireTime");
	}
}
