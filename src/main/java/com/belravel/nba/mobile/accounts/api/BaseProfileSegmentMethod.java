/*
 * Shared base of the user and device segment requests. The constructor used fixes whether the
 * request reads or updates, and getRequestType and getMethod both read that one flag, so the
 * reported type always matches the HTTP method.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.List;

/**
 * One profile segment: GET reads it, POST with the changed fields updates it; the subclass names
 * the path below which the segment key stands.
 */
public abstract class BaseProfileSegmentMethod extends SSORestMethod<ProfileData>
{
	/**
	 * Subclasses append this to their path in getPath.
	 */
	protected final String segment;
	private final boolean update;

	protected BaseProfileSegmentMethod(String segment)
	{
		this.segment = segment;
		this.update = false;
	}

	/**
	 * Choosing this constructor makes the request an update, whatever the list holds.
	 */
	protected BaseProfileSegmentMethod(String segment, List<KeyValuePair> fields)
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

	/**
	 * Reads and updates both answer with the segment, which is parsed the same way.
	 */
	@Override
	protected ProfileData parseResource(Node responseNode)
	{
		return new ProfileData(responseNode);
	}
}
