/*
 * Loads the social hub feed, then shows a spinner of streams and a list of the Twitter items in
 * the selected stream. onCreateView builds the views, onActivityCreated creates the adapter, and
 * populateViews sets the team id and the row cache before any load. initLoaders creates a single
 * DataLoader, whose JSON loadWithJSON parses into socialData, and populate then fills the spinner,
 * caches rows per stream in streamRows and selects a stream. Spinner selections and list clicks
 * read socialData, and selectStream hands the chosen stream to the retweet and reply listeners.
 */
package com.belravel.nba.mobile.social.hub;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class SocialHubFragment extends LoadingFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private static final int LOADER_TYPE_SOCIAL = 1;
	
	private View composeButton;
	private Spinner filterSpinner;
	private RetweetClickListener retweetListener = new RetweetClickListener();
	private ReplyClickListener replyListener = new ReplyClickListener();
	private ListView list;
	private SocialAdapter listAdapter;
	private View rootView;

	public static int MAX_ITEM_COUNT = 50;
	private HashMap<String, ArrayList<SocialRow>> streamRows;
	private String selectedId, teamId;
	private SocialHubData socialData;
	private DataLoader socialLoader;
	
	public static final String SAVE_INSTANCE_SOCIAL_DATA = "Media Activity social data";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		DLog.v("Calling Saving intances state for NewsActivity");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is created here, once the list view exists, and the inherited handler is
		// passed to it for thumbnail downloads.
		listAdapter = new SocialAdapter(getActivity(), handler);
		list.setAdapter(listAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.social_hub_fragment, container, false);
		// The root stays invisible until populate has data to show, so the empty spinner and list
		// remain hidden until then.
		rootView.setVisibility(View.INVISIBLE);
		filterSpinner = (Spinner)rootView.findViewById(R.id.filter_spinner);
		filterSpinner.setOnItemSelectedListener(this);
		
		list = (ListView) rootView.findViewById(R.id.social_list);
		list.setOnItemClickListener(this);
				
		return rootView;
	 }
	
	
	@Override
	protected void populateViews() {
		teamId = Config.APP_ID;
		streamRows = new HashMap<String, ArrayList<SocialRow>>();
	}	
	
	public SocialHubData getSocialData() {
		return this.socialData;
	}
	
	@Override
	protected void initLoaders() {
		socialLoader = new DataLoader(LOADER_TYPE_SOCIAL, this, true) {
			@Override
			protected String getLoadingUrl() {
				// The feed address is the configured base string followed by the team id and a
				// fixed segment, giving base + teamId + "/0".
				return getResources().getString(R.string.social_hub_url) + teamId + "/" + "0";
			}
			@Override
			protected boolean cannedEnabled() {
				// Canned data is used only when a canned loading id is set, that is, when it is
				// nonzero.
				return getCannedLoadingId() != 0;
			}
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_TWITTER;
			}
			@Override
			protected boolean loadRequired() {
				return true;
			}
		};
	}

	@Override
	public boolean isLoading() {
		return socialLoader.isLoading();
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		socialLoader.dispatchLoad(true);
	}
	
	@Override
	protected void dispatchLoadersRefresh(boolean really) {
		super.dispatchLoadersRefresh(really);
		socialLoader.refresh(really);
	}

	@Override
	protected void loadWithJSON(int loaderType, String json) {
		switch (loaderType) {
		case LOADER_TYPE_SOCIAL:
			try {
				// Group "0" is read from the object keyed by the team id, and a parse failure sets
				// socialData to null, which populate and the click handlers treat as having no
				// data.
				socialData = new SocialHubData(json, "0", teamId);
			} catch(JSONException e) {
				socialData = null;
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void populate(int loaderType) {
		super.populate(loaderType);
		
		switch (loaderType) {
		case LOADER_TYPE_SOCIAL:
			if (socialData == null)
				return;
			
			// The spinner entries come from streamNameArray, which is built in the same order as
			// streamArray, so a spinner position is also an index into streamArray.
			setAdapterArray(socialData);
			rowsForData(socialData);
						
			// A previously chosen stream survives a refresh while the data still has it; otherwise
			// the default is taken.
			if (selectedId == null || socialData.getStream(selectedId) == null)
				selectedId = socialData.defaultStreamId;
			
			// An empty id means the data had no streams, so nothing is selected and the list keeps
			// whatever rows it showed before.
			if (selectedId.length() > 0) {
				selectStream(selectedId);
				for (int i = 0; i < socialData.streamArray.size(); i++)
					if (socialData.streamArray.get(i).id.equals(selectedId))
						filterSpinner.setSelection(i);
			}
			
			rootView.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void rowsForData(SocialHubData s) {
		for (SocialHubData.SocialStream stream : s.streamArray) {
			ArrayList<SocialRow> rows = new ArrayList<SocialRow>();
			SocialHubData.SocialStream dataStream = s.streamMap.get(stream.id);
			
			// The cap counts items scanned, not rows produced: with MAX_ITEM_COUNT at 50 and a
			// stream whose first 10 items are not Twitter items, at most 40 rows result.
			for (int i = 0; i < dataStream.size() && i < MAX_ITEM_COUNT; i++) {
				SocialHubItem item = dataStream.get(i);
				
				switch (item.type) {
    			case TWITTER:	
    				rows.add (new SocialRow(item));
    		    	break;
    			
    			default:
    				continue;
    			}	
			}

			// Each populate overwrites the cached rows for every stream in the new data, so a
			// refresh replaces rows instead of appending to them.
			streamRows.put(stream.id, rows);
		}
		
	}
	
	private void setAdapterArray(SocialHubData s)
	{
		ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(getActivity(), R.layout.social_stream_selector, s.streamNameArray);
		stringAdapter.setDropDownViewResource(R.layout.social_stream_selector_dropdown_item);
		filterSpinner.setAdapter(stringAdapter);
	}
	
	private void formatSpinner() {
    	int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getActivity().getResources().getDisplayMetrics());
    	float screenBorder = getActivity().getResources().getDimension(R.dimen.activity_content_margin);
    	float textMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getActivity().getResources().getDisplayMetrics());
    	int screenWidth = Config.DISPLAY_WIDTH;
		
	}

	@Override
	public void onClick(View v) {
		

	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The spinner only gets entries after a successful populate, but a later failed parse
		// leaves socialData null.
		if (socialData == null)
			return;
		// pos is a valid index into streamArray because the spinner adapter was built from the
		// parallel list of names.
		SocialHubData.SocialStream s = socialData.streamArray.get(pos);
		String newId = s.id;
		selectStream(newId);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {	
	}
	
	
	/**
	 * Records the selection so that a later refresh can keep it, points the retweet and reply
	 * listeners at the stream, and then swaps the rows in the list.
	 */
	private void selectStream(String identifier) {
		if (socialData == null)
			return;
		selectedId = identifier;
		
		SocialHubData.SocialStream stream = socialData.getStream(identifier);
		setButtonSelection(stream.name);
		
		
		retweetListener.setStream(stream);
		replyListener.setStream(stream);
		
		ArrayList<SocialRow> rows = rowsForStreamId(identifier);
		populateList(rows);
	}
	
	
	private ArrayList<SocialRow> rowsForStreamId(String identifier)
	{
		return streamRows.get(identifier);
	}
	
	
	
	private void populateList(ArrayList<SocialRow> rows) {
		// A stream id with no cached rows leaves the list unchanged.
		if(rows == null)
			return;
		
		listAdapter.setItems(rows);
		
		// Forces the visible rows to rebind to the new items.
		list.invalidateViews();
	}
	
	private void setButtonSelection(String selection) {
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (socialData == null)
			return;
		SocialRow row = listAdapter.itemAtIndex(position);
		
		// Both Twitter row types open the tweet screen and pass along the group's hashtag text.
		if (row.type == SocialRow.Type.TWITTER || row.type == SocialRow.Type.HOME_TWITTER) {
			TwitterActivity.openTweet(getActivity(), new Tweet(row.item), socialData.hashtag_append_string);
		}
		
	}
	
	
	// Listener classes
	
		
	public static class RetweetClickListener implements View.OnClickListener {

		/**
		 * The stream that clicks are looked up in, and clicks are ignored while it is null, which
		 * is the case until selectStream runs.
		 */
		private SocialHubData.SocialStream stream;
		public void setStream (SocialHubData.SocialStream s) {
			stream = s;
		}
		@Override
		public void onClick(View v) {
			if (stream == null)
				return;
			// The clicked view's tag is used as the key into the stream's id map.
			String tag = (String) v.getTag();
			SocialHubItem item = stream.map.get(tag);
		}
	}
	
	/**
	 * Mirrors the retweet listener: it receives the same stream on every selection and looks up
	 * clicks the same way.
	 */
	public static class ReplyClickListener implements View.OnClickListener 
	{
		private SocialHubData.SocialStream stream;
		public void setStream (SocialHubData.SocialStream s) {
			stream = s;
		}
		@Override
		public void onClick(View v) {
			if (stream == null)
				return;
			String tag = (String) v.getTag();
			SocialHubItem item = stream.map.get(tag);
		}
	}
	
}
