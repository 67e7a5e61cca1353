/*
 * Posts to the profile path to get the whole profile or a chosen list of fields, and parses the
 * reply into ProfileData.
 */
package com.belravel.nba.mobile.accounts.api;

import android.text.TextUtils;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import java.util.ArrayList;


/**
 * POST profile: the user's whole profile (all segments), or only the requested fields (Fields, comma separated).
 */
public class CombinedProfilePOSTMethod extends SSORestMethod<ProfileData>
{
	public CombinedProfilePOSTMethod(ArrayList<String> requestedFields)
	{
		// The list is joined with commas, so [email, zip] gives Fields=email,zip; a null or empty
		// list sends no Fields at all, which asks for every segment.
		if (requestedFields != null && !requestedFields.isEmpty()) { put("Fields", TextUtils.join(",", requestedFields)); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.GET_COMBINED_PROFILE;
	}

	@Override
	protected String getPath()
	{
		return "profile";
	}

	@Override
	protected ProfileData parseResource(Node responseNode)
	{
		return new ProfileData(responseNode);
	}
}
