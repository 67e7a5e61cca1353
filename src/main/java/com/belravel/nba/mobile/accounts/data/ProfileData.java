/*
 * Holds profile fields keyed by name, each with its segment and an updated flag. The Node
 * constructor reads server values and put records device edits. merge folds another profile in,
 * and toKeyValuePairs(true) yields just the edited fields for sending.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's profile: field key to value. The server sends it as
 * {@code <Profile Segment=".."><Entry><Key>first_name</Key><Value>Jane</Value></Entry>...</Profile>}
 * (a combined profile may hold several {@code <Profile>} elements, one per segment).
 * Stored with gson between runs.
 */
public class ProfileData implements SSOResource, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String KEY_FIRST = "first_name";
	public static final String KEY_LAST = "last_name";
	public static final String KEY_DOB = "birth_date";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_TICKETING_ID = "id_global";
	public static final String KEY_YINZ_ID = "yinz_id";
	public static final String KEY_PROFILE_IMAGE = "image_url";

	/**
	 * get, merge and toKeyValuePairs tolerate this map being null.
	 */
	private LinkedHashMap<String, ProfileValue> values = new LinkedHashMap<>();

	public ProfileData()
	{
	}

	public ProfileData(Node node)
	{
		ArrayList<Node> profiles = new ArrayList<>(node.getChildrenWithName("Profile"));
		// With no Profile children the node itself is read as a single profile.
		if (profiles.isEmpty()) { profiles.add(node); }
		for (Node profile : profiles)
		{
			String segment = profile.getAttributeWithName("Segment");
			for (Node entry : profile.getChildrenWithName("Entry"))
			{
				// A later entry overrides an earlier one with the same key and takes its segment
				// too; server values start with updated false.
				values.put(entry.getTextForChild("Key"), new ProfileValue(entry.getTextForChild("Value"), segment));
			}
		}
	}

	public ProfileValue get(String key)
	{
		return values == null ? null : values.get(key);
	}

	private String text(String key)
	{
		ProfileValue v = get(key);
		return v == null ? null : v.value;
	}

	/** Sets a value on the device and marks it as updated. */
	public void put(String key, String value)
	{
		ProfileValue v = get(key);
		// An existing key keeps its segment; a new key gets a null segment.
		ProfileValue n = new ProfileValue(value, v == null ? null : v.segment);
		n.updated = true;
		values.put(key, n);
	}

	public String getFirst() { return text(KEY_FIRST); }

	public String getLast() { return text(KEY_LAST); }

	public String getDob() { return text(KEY_DOB); }

	public String getEmail() { return text(KEY_EMAIL); }

	public String getTicketingID() { return text(KEY_TICKETING_ID); }

	public String getYinzId() { return text(KEY_YINZ_ID); }

	public String getProfileImage() { return text(KEY_PROFILE_IMAGE); }

	/** Takes every value of the other profile, replacing values of the same key. */
	public void merge(ProfileData other)
	{
		if (other == null || other.values == null) { return; }
		if (values == null) { values = new LinkedHashMap<>(); }
		// Incoming values replace same keys along with their updated flags; existing keys keep
		// their position and new keys are appended.
		values.putAll(other.values);
	}

	/** The fields as key/value pairs; with updatedOnly, only the ones changed on the device. */
	public ArrayList<KeyValuePair> toKeyValuePairs(boolean updatedOnly)
	{
		ArrayList<KeyValuePair> pairs = new ArrayList<>();
		if (values == null) { return pairs; }
		for (Map.Entry<String, ProfileValue> e : values.entrySet())
		{
			// Example: after put(KEY_FIRST, "Ann") on a server profile, passing true yields only
			// the first_name pair.
			if (!updatedOnly || e.getValue().updated)
			{
				pairs.add(new KeyValuePair(e.getKey(), e.getValue().value));
			}
		}
		return pairs;
	}
}
