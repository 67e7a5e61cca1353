/*
 * Keeps the read or update logic of BaseProfileSegmentMethod and only sets the device path.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.util.KeyValuePair;

import java.util.List;

/**
 * One profile segment of this device (no sign-in needed; the device token identifies it):
 * GET device/profile/{key} reads it, POST with fields updates it.
 */
public class DeviceProfileSegmentMethod extends BaseProfileSegmentMethod
{
	public DeviceProfileSegmentMethod(String segment)
	{
		super(segment);
	}

	public DeviceProfileSegmentMethod(String segment, List<KeyValuePair> fields)
	{
		super(segment, fields);
	}

	@Override
	protected String getPath()
	{
		// The segment key is appended unchanged, so "alerts" gives device/profile/alerts.
		return "device/profile/" + segment;
	}
}
