/*
 * Reads the profile with a GET, optionally narrowed by a segment query, and parses the reply into
 * ProfileData as the POST variant does.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;


/**
 * GET profile?segment=..: the user's profile, limited to one segment when one is named.
 */
public class CombinedProfileGETMethod extends SSORestMethod<ProfileData>
{
	public CombinedProfileGETMethod(String segment)
	{
		// Only a null segment leaves the query out; an empty string is still sent as segment=.
		if (segment != null) { query.put("segment", segment); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		// Shares GET_COMBINED_PROFILE with CombinedProfilePOSTMethod, so callbacks handle both the
		// same way.
		return AccountRequestType.GET_COMBINED_PROFILE;
	}

	@Override
	protected String getPath()
	{
		return "profile";
	}

	@Override
	protected ConnectionFactory.RequestMethod getMethod()
	{
		return ConnectionFactory.RequestMethod.GET;
	}

	@Override
	protected ProfileData parseResource(Node responseNode)
	{
		return new ProfileData(responseNode);
	}
}
