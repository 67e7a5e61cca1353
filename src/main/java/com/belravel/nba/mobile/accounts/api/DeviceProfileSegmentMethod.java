package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.List;

/**
 * One profile segment of this device (no sign-in needed; the device token identifies it):
 * GET device/profile/{key} reads it, POST with fields updates it.
 */
public class DeviceProfileSegmentMethod extends SSORestMethod<ProfileData>
{
	private final String segment;
	private final boolean update;

	public DeviceProfileSegmentMethod(String segment)
	{
		this.segment = segment;
		this.update = false;
	}

	public DeviceProfileSegmentMethod(String segment, List<KeyValuePair> fields)
	{
		this.segment = segment;
		this.update = true;
		putAll(fields);
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return update ? AccountRequestType.UPDATE_PROFILE_SEGMENT : AccountRequestType.GET_PROFILE_SEGMENT;
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return update ? ConnectionFactory.RequestMethod.POST : ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected String getPath()
	{
		return "device/profile/" + segment;
	}

	@Override
	protected ProfileData parseResource(Node responseNode)
	{
		return new ProfileData(responseNode);
	}
}
