/*
 * Takes a media id from the launching intent, fetches that item's XML in the background from the
 * configured base URL, and passes the first parsed item to MediaActivity for playback. It finishes
 * itself when there is no id, no 200 response or no item. The static finishedTask flag is reset in
 * onCreate and set when the task completes, so onResume closes the activity when the user comes
 * back from the player.
 */
package com.belravel.nba.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nhl.sabres.R;

public class MediaItemResolverActivity extends Activity {
	public static final String EXTRA_MEDIA_ID = "Media Item Resolver Media Id";
	
	private String id;
	/**
	 * Static, so it is shared by every instance; each new onCreate resets it before its own fetch.
	 */
	private static boolean finishedTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		finishedTask = false;
	     
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_MEDIA_ID)) {
			this.id = intent.getStringExtra(EXTRA_MEDIA_ID);
			
			String url = getResources().getString(R.string.base_url);
			// For example, id 42 gives base_url + "/Media/Item/42".
			url += "/Media/Item/"+id;
			new GetMediaItemTask().execute(url);
		} else {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Once the task has completed, returning here closes the resolver instead of showing an
		// empty screen.
		if (finishedTask) {
			finish();
		}
	}
	
	class GetMediaItemTask extends AsyncTask<String, Integer, MediaItem> {
		
		@Override
		protected MediaItem doInBackground(String... params) {
			DLog.v("MEDIA_ITEM", "in doInBackground with url " + params[0]);
			Connection connection = ConnectionFactory.getConnection(params[0], ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			byte[] data = null;
			int code = connection.code;
			// Only a 200 response with a body is parsed; any other outcome yields null and a
			// finish.
			if (code == 200 && (data = connection.data) != null) {
				MediaData mediaData = new MediaData(NodeFactory.nodeFromBytes(data));
				try {
					// Takes the first item of the first group; an empty parse throws and is mapped
					// to null.
					return mediaData.get(0).get(0);
				} catch (IndexOutOfBoundsException e) {
					return null;
				}
			} else {
				return null;
			}
		}

		protected void onPostExecute(MediaItem result) {
			if (result == null) {
				// On failure the flag is set and the activity finishes at once; on success it
				// stays open until onResume sees the flag.
				finishedTask = true;
				finish();
			} else {
				finishedTask = true;
				MediaActivity.playMediaItem(MediaItemResolverActivity.this, result, null);
			}
		}
	}
}
