/*
 * Parses the social hub feed JSON for one team and group into ordered streams of items. The
 * constructor walks the team object, sorts the group's stream keys as numbers and builds each
 * stream as a list of items plus a lookup map by id. It fills streamArray, streamNameArray and
 * streamMap in that same order. It also records the newest created time, the default stream id and
 * the hashtag text used when composing tweets. The instance is itself the parsed JSON object, and
 * its derived fields are public for readers such as getStream.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.util.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Class containing all of the data for the social hub screen
public class SocialHubData extends JSONObject implements Serializable  {
	private static final long serialVersionUID = 6118209723168654233L;

	public SocialHubData(String jString, String group, String team) throws JSONException {
		super(jString);
		this.groupId = group;
		streamMap = new HashMap<String,SocialStream>();
		streamArray = new ArrayList<SocialStream>();
		streamNameArray = new ArrayList<String>();
		// The root must hold an object keyed by the team id, with groups, the named group and its
		// streams beneath it, and any missing level makes the getter throw JSONException so the
		// constructor fails.
		JSONObject groupQuery = getJSONObject(team);
		
		// get group from query
		this.group = groupQuery.getJSONObject("groups").getJSONObject(group);
		group_name = this.group.getString("name");
		
		// loop through streams
		streams = this.group.getJSONObject("streams");
		Iterator<String> keys = streams.keys();
		ArrayList<Integer> keyList = new ArrayList<Integer>(streams.length());
		while(keys.hasNext()) {
			String next = keys.next();
			// A key that is not an integer is recorded as Integer.MAX_VALUE, so it sorts after
			// every numeric key.
			int keyInt = Integer.MAX_VALUE;
			try {
				keyInt = Integer.parseInt(next);
			} catch (NumberFormatException e) {
				DLog.e("Error parsing key to int: ", e);
			}
			keyList.add(keyInt);
		}
		
		// Keys are sorted as numbers, not as strings, so the keys 10, 2 and 1 come out as 1, 2,
		// 10, whereas string order would put 10 before 2.
		Collections.sort(keyList);
		for(int next_int : keyList) {
			String next = ((Integer)next_int).toString();
			JSONObject stream = streams.getJSONObject(next);
			String feedName = stream.getString("name");
			SocialStream newStream = new SocialStream(next,feedName);
			JSONArray array = stream.getJSONArray("content");
			for(int i=0;i<array.length();i++) {
				JSONObject next_article = array.getJSONObject(i);
				
				long next_created = next_article.getLong("created");
				// Keeps the largest created value across the items of every stream, and it stays 0
				// when there are no items or all of them are zero or negative.
				if(next_created > mostRecentCreated) {
					mostRecentCreated = next_created;
					
				}
				SocialHubItem new_item = new SocialHubItem(next_article);
				newStream.add(new_item);
				// The list keeps every item in content order while the map is keyed by id, so a
				// repeated id leaves two entries in the list but only the later item in the map.
				newStream.map.put(new_item.id, new_item);
			}
			streamMap.put(next,newStream);
			streamArray.add(newStream);
			streamNameArray.add(newStream.name);
		}
		
		if(streamArray.size()>0) {
			// The default is the stream with the lowest numeric key, and with no streams it stays
			// empty, which the fragment treats as nothing to select.
			defaultStreamId = streamArray.get(0).id; 
		}
		
		try {
			hashtag_append_string = groupQuery.getJSONObject("appConfig").getString("twitterComposeHashTags");
		} catch (JSONException e) {
			// A missing appConfig object or hashtag key falls back to empty text instead of
			// failing the whole parse.
			hashtag_append_string = "";
			
			e.printStackTrace();
		}
		
	}
	
	private void reverseStrings(ArrayList<String> arrayToReverse)
	{
		Stack stack = new Stack();
		int initialSize = arrayToReverse.size();
		for(int i=0; i< initialSize; i++)
		{
			stack.push(arrayToReverse.get(i));
		}
		arrayToReverse.clear();
		for(int i=initialSize; i>0; i--)
		{
			arrayToReverse.add((String)stack.pop());
		}
	}
	
	private void reverseStreams(ArrayList<SocialStream> arrayToReverse)
	{
		Stack stack = new Stack();
		int initialSize = arrayToReverse.size();
		for(int i=0; i< initialSize; i++)
		{
			stack.push(arrayToReverse.get(i));
		}
		arrayToReverse.clear();
		for(int i=initialSize; i>0; i--)
		{
			arrayToReverse.add((SocialStream)stack.pop());
		}
	}

	
	
	
	public SocialHubData(byte[] jsonBytes, String group, String team) throws JSONException
	{
		// Decodes the bytes with the platform default charset before parsing.
		this(new String(jsonBytes), group, team);
	}
	
	
	
	public long mostRecentCreated = 0;
	public String defaultStreamId = "";
	public String groupId;
	public int stream_count;
	public String group_name;
	
	public ArrayList<SocialStream> streamArray;
	public HashMap<String, SocialStream> streamMap;
	public String hashtag_append_string;
	
	public ArrayList<String> streamNameArray;

	public JSONObject group;
	public JSONObject streams;
	
	
	
	public static class SocialStream extends ArrayList<SocialHubItem>
	{
		private static final long serialVersionUID = -3165168719773663938L;
		public String id;
		public HashMap<String, SocialHubItem> map;
		public String name;
		
		public SocialStream(String id, String name)
		{
			super();
			this.id = id;
			this.name = name;
			this.map = new HashMap<String, SocialHubItem>();
		}
	}
	
	
	// gets a stream from the screen's data
	public SocialStream getStream(String streamId) {
		return streamMap.get(streamId);
	}

}
