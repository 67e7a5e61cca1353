/*
 * Hosts the social hub fragment under a titlebar that has a refresh button and a compose-tweet
 * button. populateViews finds the fragment, and the fragment's loads report back through the
 * LoadListener methods so that this screen can show or hide its spinner. The compose button opens
 * the Twitter SDK composer with the group's hashtags already filled in. A successful result is
 * recorded for analytics and loyalty rewards, and refreshes are passed on to the fragment's
 * loader.
 */
package com.belravel.nba.mobile.social.hub;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nhl.sabres.R;

public class SocialHubActivity extends LoadingActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener {
	
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	private View composeButton;
	private SocialHubFragment hubFragment;
	private boolean refreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("TWITTER");
		composeButton = titlebar.setLeftIconButton(R.drawable.icon_compose, this, Config.RESOURCE_VERSION);
		composeButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_compose_tweet));
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.social_hub_activity);
		
		FragmentManager fragmentManager = getFragmentManager();
		hubFragment = (SocialHubFragment) fragmentManager.findFragmentById(R.id.social_hub_fragment);
	}

	@Override
	protected void loadWithNode(Node n) {
	}
	
	@Override
	public void onClick(View view) {
		// Clicks on either titlebar button are handled here first, and the base class handler
		// always runs afterwards.
		if (view.equals(refreshButton))
			refresh(true);
		else if (view.equals(composeButton)) {
			if (hubFragment == null)
				return;
			
			SocialHubData data = hubFragment.getSocialData();
			// If the fragment has not parsed any data yet, the composer opens with empty text
			// instead of the configured hashtags.
			String hashtags = data == null ? "" : data.hashtag_append_string;
			
			startActivityForResult(new TweetComposer.Builder(this).text(hashtags).createIntent(), TWEET_COMPOSER_REQUEST_CODE );
		}
		super.onClick (view);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK for this request code counts, so a cancelled tweet records neither an
		// analytics event nor a loyalty action.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
		}
	}
	
	@Override
	protected void refresh(boolean really) {
		// A refresh that arrives while the fragment's loader is already busy is dropped, so
		// requests do not stack.
		if (hubFragment.isLoading())
			return;
		
		// While this flag is set, onLoadBegin skips the full spinner because the animated refresh
		// button shows progress instead, and onLoadComplete clears the flag.
		refreshing = true;
		super.animateRefreshButton();
		hubFragment.dispatchLoadersRefresh(true);
	}
	

	//
	// LoadListener delegate methods
	//
	@Override
	public void onLoadBegin() {
		if (!refreshing)
			super.postShowSpinner();
	}

	@Override
	public void onLoadComplete() {
		super.postHideSpinner();
		refreshing = false;
	}
	
	@Override
	public boolean childIsLoading() {
		return hubFragment.isLoading();
	}
	
	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_MEDIA_LONG;
	}
	
	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

}
