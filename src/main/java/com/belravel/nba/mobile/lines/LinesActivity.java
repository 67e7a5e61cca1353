/*
 * Shows a team's line combinations in three tabs: forwards, defensemen and goalies. Once loading
 * finishes, loadWithNode parses the XML node into a LinesData, and populate groups its position
 * lists into one player list per tab in listMap. Selecting a tab marks its segmented button and
 * builds that tab's row views on a worker thread, then swaps them into rosterFrame on the UI
 * thread unless another tab was chosen meanwhile. populate relies on the views and the map that
 * populateViews creates, and tapping any player cell or goalie row opens PlayerActivity for that
 * player's id.
 */
package com.belravel.nba.mobile.lines;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.lines.data.LinesData;
import com.belravel.nba.mobile.lines.data.LinesPlayer;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LinesActivity extends LoadingActivity {
	
	public static final String SAVE_DATA_LINES = "lines save lines data";
	
	/**
	 * Parsed result, set in loadWithNode and read in populate for its C, RW, LW, LD, RD and G
	 * lists.
	 */
	private LinesData dataLines;
	
	/**
	 * One player list per tab, filled by populate: forwards flattened as LW, C, RW triples and
	 * defense as LD, RD pairs, with the slot order decided by list position. The worker thread in
	 * selectList reads it.
	 */
	private HashMap<SortSelection, ArrayList<LinesPlayer>> listMap;
	/**
	 * Null until the first populate; compared on the UI thread to discard views built for a tab
	 * that is no longer selected.
	 */
	private SortSelection selectedList; 
	
	private View rootView;
	private LinearLayout rosterFrame;
	private View buttonForwards;
	private View buttonDefensemen;
	private View buttonGoalies;
	
	/**
	 * Each value maps to one segmented button and one key in listMap.
	 */
	public enum SortSelection
	{
		FORWARDS,
		DEFENSEMEN,
		GOALIES;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent();
		
		super.onCreate(savedInstanceState);
	}

	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("LINES");
	}

	@Override
	protected void populateViews() {
		
		// All later findViewById calls depend on this layout being set first.
		setContentView(R.layout.lines_activity);
		
		rootView = findViewById(R.id.root);
		// Kept hidden until populate has data, so an empty frame is not shown while loading.
		rootView.setVisibility(View.INVISIBLE);
		
		rosterFrame = (LinearLayout)findViewById(R.id.lines_frame);
		
		View segmentedBar = findViewById(R.id.lines_seg_buttons);
		
		buttonForwards = segmentedBar.findViewById(R.id.button_segmented_left);
		buttonForwards.setOnClickListener(this);
		
		buttonDefensemen = segmentedBar.findViewById(R.id.button_segmented_center);
		buttonDefensemen.setOnClickListener(this);
		
		buttonGoalies = segmentedBar.findViewById(R.id.button_segmented_right);
		buttonGoalies.setOnClickListener(this);

		listMap = new HashMap<SortSelection, ArrayList<LinesPlayer>>();

	}
	
	@Override
	protected void loadWithNode(Node rootContentNode) {
		dataLines = new LinesData(rootContentNode);
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected void populate() {
		
		ArrayList<LinesPlayer> forwardList = new ArrayList<LinesPlayer>();
		ArrayList<LinesPlayer> defenseList = new ArrayList<LinesPlayer>();
		
		// Number of full forward lines, capped at four. Example: C has 5, RW 4 and LW 3, so min(4,
		// min(5, min(4, 3))) = 3 lines, or 9 players; extras in the longer lists are dropped.
		int forwardCount = Math.min(4, Math.min(dataLines.C.size(), Math.min(dataLines.RW.size(), dataLines.LW.size())));
		
		for (int i = 0; i < forwardCount; i++) {
			
			// The LW, C, RW order matters: populateList places each group of three into the left,
			// center and right cells in this sequence.
			forwardList.add(dataLines.LW.get(i));
			forwardList.add(dataLines.C.get(i));
			forwardList.add(dataLines.RW.get(i));
			
		}
		
		// Same capping for pairs, for example LD 3 and RD 5 give 3 pairs.
		int defenseCount = Math.min(4, Math.min(dataLines.LD.size(), dataLines.RD.size()));
		
		for (int i = 0; i < defenseCount; i++) {
			
			defenseList.add(dataLines.LD.get(i));
			defenseList.add(dataLines.RD.get(i));
			
		}
		
		listMap.put(SortSelection.FORWARDS, forwardList);
		listMap.put(SortSelection.DEFENSEMEN, defenseList);
		// Goalies are not capped here; populateList shows at most the first two, as starter and
		// backup.
		listMap.put(SortSelection.GOALIES, dataLines.G);
		
		// Only the first call picks a tab, defaulting to forwards; later calls keep the current
		// selection.
		if (selectedList == null) {
			selectList(SortSelection.FORWARDS);
		}
		
		rootView.setVisibility(View.VISIBLE);
		
	}
	
	private void selectList(SortSelection list) {
		
		// Populate the specified list
		selectedList = list;
		
		setButtons(list);
		
		// The worker reads the field selectedList when it runs, not the argument, so if another
		// tab was chosen before it starts it builds that newer tab.
		new Thread() {
			public void run() {
				populateList(selectedList);
			}
		}.start();
		
	}
	
	/**
	 * The enum value matches at most one comparison, so exactly one button ends up selected.
	 */
	private void setButtons(SortSelection list) {
		
		// Set the selected state for the correct button
		buttonForwards.setSelected(list == SortSelection.FORWARDS);
		buttonDefensemen.setSelected(list == SortSelection.DEFENSEMEN);
		buttonGoalies.setSelected(list == SortSelection.GOALIES);
		
	}
	
	private void populateList(final SortSelection list) {
		
		// Returns early when the map does not exist yet, before populateViews has run.
		if (listMap == null) {
			return;
		}

		final ArrayList<View> views = new ArrayList<View>();
		
		ArrayList<LinesPlayer> playerSet = listMap.get(list);
		
		if (list == SortSelection.FORWARDS) {
			
			View headerView = inflate.inflate(R.layout.header_in_page_lcr, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "LW");
			format.formatTextView(headerView, R.id.header_in_page_text_center, "C");
			format.formatTextView(headerView, R.id.header_in_page_text_right, "RW");
			views.add(headerView);
			
			View rowView = null;
			int i = 0;
			
			// i is the slot within the current row: a new row is inflated at slot 0 and appended
			// after slot 2. Because populate only stores complete triples, every row is filled; 6
			// players give 2 rows.
			for (LinesPlayer player : playerSet) {
				
				if (i == 0) {
					rowView = inflate.inflate(R.layout.lines_row_lcr, null);
				}
				
				populateForwardsView(rowView, player, i);
				
				if (++i >= 3) {
					views.add(rowView);
					i = 0;
				}
			}
			
		} else if (list == SortSelection.DEFENSEMEN) {
			
			View headerView = inflate.inflate(R.layout.header_in_page_lr_centered, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "LD");
			format.formatTextView(headerView, R.id.header_in_page_text_right, "RD");
			views.add(headerView);
			
			View rowView = null;
			int i = 0;
			
			for (LinesPlayer player : playerSet) {
				
				if (i == 0) {
					rowView = inflate.inflate(R.layout.lines_row_lr, null);
				}
				
				populateDefensemanView(rowView, player, i);
				
				// Same pattern with two slots per row, so 4 defensemen give 2 rows.
				if (++i >= 2) {
					views.add(rowView);
					i = 0;
				}
			}
			
		} else {
			
			View headerView = inflate.inflate(R.layout.header_in_page_lr, null);
			format.formatTextView(headerView, R.id.header_in_page_text_left, "STARTER");
			views.add(headerView);
			
			// With no goalies, only the STARTER header is shown.
			if (!playerSet.isEmpty()) {
				
				LinesPlayer starter = playerSet.get(0);

				View rowView = inflate.inflate(R.layout.lines_row_list, null);
				populateGoalieView(rowView, starter);
				// The tag lets onClick find the player when the whole row is tapped.
				rowView.setTag(starter);
				rowView.setOnClickListener(this);
				views.add(rowView);

				if (playerSet.size() > 1) {
					
					LinesPlayer backup = playerSet.get(1);
					
					View headerBackup = inflate.inflate(R.layout.header_in_page_lr, null);
					format.formatTextView(headerBackup, R.id.header_in_page_text_left, "BACKUP");
					views.add(headerBackup);
					
					View rowBackup = inflate.inflate(R.layout.lines_row_list, null);
					populateGoalieView(rowBackup, backup);
					rowBackup.setTag(backup);
					rowBackup.setOnClickListener(this);
					views.add(rowBackup);
				}
			}
		}
		
		runOnUiThread(new Runnable() {
			public void run() {
				
				// Drops the result if the tab changed while the worker ran, so a slower earlier
				// build cannot overwrite the newer tab.
				if (list != selectedList) {
					return;
				}
				
				rosterFrame.removeAllViews();
				
				for (View view : views) {
					rosterFrame.addView(view);
				}
			}
		});
		
	}
	
	/**
	 * Fills a name and a full-size image from ImageCache. When the image is not cached, it is
	 * fetched through mainHandler and set by an ImageCacheSetter on the view.
	 */
	private void populatePlayerView(View view, LinesPlayer player) {

		TextView nameView = (TextView)view.findViewById(R.id.roster_player_name);
		nameView.setText(player.name);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.roster_player_thumb);
		
		if (ImageCache.containsImageForUrl(player.imageUrl)) {
			imageView.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
		} else {
			// Download image
			ImageCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(imageView), imageView);
		}
		
	}
	
	/**
	 * Position 0 fills the left cell and 1 the center; any other value fills the right. Images
	 * come from ThumbnailCache and are downloaded when missing.
	 */
	private void populateForwardsView(View rowView, LinesPlayer player, int position) {
		
		View player_view;
		ImageView player_image;
		TextView player_name, player_stat1, player_stat2;
		
		if (position == 0) {
			player_view = rowView.findViewById(R.id.lines_player_left);
			player_image = (ImageView)rowView.findViewById(R.id.lines_player_thumb_left);
			player_name = (TextView)rowView.findViewById(R.id.lines_player_name_left);
			player_stat1 = (TextView)rowView.findViewById(R.id.lines_player_stat1_left);
			player_stat2 = (TextView)rowView.findViewById(R.id.lines_player_stat2_left);
		} else if (position == 1) {
			player_view = rowView.findViewById(R.id.lines_player_center);
			player_image = (ImageView)rowView.findViewById(R.id.lines_player_thumb_center);
			player_name = (TextView)rowView.findViewById(R.id.lines_player_name_center);
			player_stat1 = (TextView)rowView.findViewById(R.id.lines_player_stat1_center);
			player_stat2 = (TextView)rowView.findViewById(R.id.lines_player_stat2_center);
		} else {
			player_view = rowView.findViewById(R.id.lines_player_right);
			player_image = (ImageView)rowView.findViewById(R.id.lines_player_thumb_right);
			player_name = (TextView)rowView.findViewById(R.id.lines_player_name_right);
			player_stat1 = (TextView)rowView.findViewById(R.id.lines_player_stat1_right);
			player_stat2 = (TextView)rowView.findViewById(R.id.lines_player_stat2_right);
		}
		
		// Image
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) {
			player_image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		} else {
			// Download image
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(player_image), player_image);
		}
		
		format.formatTextView(player_name, player.name);
		format.formatTextView(player_stat1, player.statLine1);
		format.formatTextView(player_stat2, player.statLine2);
		
		// Each cell is tagged and listened to separately, so a tap opens the player in that cell
		// and not the whole row.
		player_view.setTag(player);
		player_view.setOnClickListener(this);
		
	}
	
	/**
	 * Position 0 fills the left cell and any other value fills the right.
	 */
	private void populateDefensemanView(View rowView, LinesPlayer player, int position) {
		
		View player_view;
		ImageView player_image;
		TextView player_name, player_stat1, player_stat2;
		
		if (position == 0) {
			player_view = rowView.findViewById(R.id.lines_player_left);
			player_image = (ImageView)rowView.findViewById(R.id.lines_player_thumb_left);
			player_name = (TextView)rowView.findViewById(R.id.lines_player_name_left);
			player_stat1 = (TextView)rowView.findViewById(R.id.lines_player_stat1_left);
			player_stat2 = (TextView)rowView.findViewById(R.id.lines_player_stat2_left);
		} else {
			player_view = rowView.findViewById(R.id.lines_player_right);
			player_image = (ImageView)rowView.findViewById(R.id.lines_player_thumb_right);
			player_name = (TextView)rowView.findViewById(R.id.lines_player_name_right);
			player_stat1 = (TextView)rowView.findViewById(R.id.lines_player_stat1_right);
			player_stat2 = (TextView)rowView.findViewById(R.id.lines_player_stat2_right);
		}
		
		// Image
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) {
			player_image.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		} else {
			// Download image
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(player_image), player_image);
		}
		
		format.formatTextView(player_name, player.name);
		format.formatTextView(player_stat1, player.statLine1);
		format.formatTextView(player_stat2, player.statLine2);
		
		player_view.setTag(player);
		player_view.setOnClickListener(this);
		
	}
	
	/**
	 * No tag or listener is set here; populateList puts them on the whole row after calling this.
	 */
	private void populateGoalieView(View rowView, LinesPlayer player) {
		
		ImageView imageView = (ImageView)rowView.findViewById(R.id.lines_player_thumb);
		
		// Image
		if (ThumbnailCache.containsImageForUrl(player.imageUrl)) {
			imageView.setImageBitmap(ThumbnailCache.cachedImageForUrl(player.imageUrl));
		} else {
			// Download image
			ThumbnailCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(imageView), imageView);
		}
		
		format.formatTextView(rowView, R.id.lines_player_name, player.name);
		format.formatTextView(rowView, R.id.lines_player_stat1, player.statLine1);
		format.formatTextView(rowView, R.id.lines_player_stat2, player.statLine2);
		
	}
	
	/**
	 * A segment button rebuilds only when it differs from the current tab, so repeated taps do
	 * nothing. Any other view that carries a LinesPlayer tag opens that player's page.
	 * super.onClick runs afterwards for every view.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.equals(buttonForwards)) {
			if (selectedList != SortSelection.FORWARDS) {
				// Populate forwards
				setButtons(SortSelection.FORWARDS);
				selectList(SortSelection.FORWARDS);
			}
		} else if (v.equals(buttonDefensemen)) {
			if (selectedList != SortSelection.DEFENSEMEN) {
				// Populate defensemen
				setButtons(SortSelection.DEFENSEMEN);
				selectList(SortSelection.DEFENSEMEN);
			}
		} else if (v.equals(buttonGoalies)) {
			if (selectedList != SortSelection.GOALIES) {
				// Populate goalies
				setButtons(SortSelection.GOALIES);
				selectList(SortSelection.GOALIES);
			}
		} else {
			// instanceof is already false for null, so the first test only makes the intent
			// explicit.
			if ((v.getTag() != null) && (v.getTag() instanceof LinesPlayer)) {
                startActivity(PlayerActivity.getIntent(this, ((LinesPlayer)v.getTag()).id));
			}
		}
		
		super.onClick(v);
		
	}
	
	@Override
	protected boolean usesRefreshButton() {
		// This screen offers no refresh button.
		return false;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_LINES;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_lines;
	}

}
