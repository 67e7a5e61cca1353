package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.List;

/**
 * One segment of the signed-in user's profile: GET profile/segment/{key} reads it, POST with the
 * changed fields updates it and answers with the segment as stored.
 */
public class ProfileSegmentMethod extends SSORestMethod<ProfileData>
{
	private final String segment;
	private final boolean update;

	public ProfileSegmentMethod(String segment)
	{
		this.segment = segment;
		this.update = false;
	}

	public ProfileSegmentMethod(String segment, List<KeyValuePair> fields)
	{
		this.segment = segment;
		this.update = true;
		putAll(fields);
	}

	/**
	 * An update made in the background (e.g. the carrier string); {@code background} only tells
	 * that no caller waits for the answer.
	 */
	public ProfileSegmentMethod(String segment, List<KeyValuePair> fields, boolean background)
	{
		this(segment, fields);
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
		return "profile/segment/" + segment;
	}

	@Override
	protected ProfileData parseResource(Node responseNode)
	{
		return new ProfileData(responseNode);
	}
}
