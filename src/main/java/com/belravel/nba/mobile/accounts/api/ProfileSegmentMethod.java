/*
 * Sets the user profile path for BaseProfileSegmentMethod, where the constructor chosen decides
 * between read and update.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.util.KeyValuePair;

import java.util.List;

/**
 * One segment of the signed-in user's profile: GET profile/segment/{key} reads it, POST with the
 * changed fields updates it and answers with the segment as stored.
 */
public class ProfileSegmentMethod extends BaseProfileSegmentMethod
{
	public ProfileSegmentMethod(String segment)
	{
		super(segment);
	}

	public ProfileSegmentMethod(String segment, List<KeyValuePair> fields)
	{
		super(segment, fields);
	}

	/**
	 * An update made in the background (e.g. the carrier string); {@code background} only tells
	 * that no caller waits for the answer.
	 */
	public ProfileSegmentMethod(String segment, List<KeyValuePair> fields, boolean background)
	{
		// Builds exactly the same update as the two-argument constructor.
		this(segment, fields);
	}

	@Override
	protected String getPath()
	{
		// The key is appended unchanged, so "prefs" gives profile/segment/prefs.
		return "profile/segment/" + segment;
	}
}
