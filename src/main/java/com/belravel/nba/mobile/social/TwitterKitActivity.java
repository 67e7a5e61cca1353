/*
 * Shows a Twitter timeline in a ListView for one of several configured feeds, with a spinner to
 * switch feeds and a titlebar button to compose a tweet. Feed data comes either as a Serializable
 * extra under TWITTER_KIT_DATA or, when that extra is absent, from an XML node parsed in
 * loadWithNode. populate shows the default feed and fills the spinner, whose positions map
 * directly to twitterKitItems. Tweet actions that fail authentication start a TwitterAuthClient
 * authorization. onActivityResult passes every result to that client and also records successful
 * composed tweets.
 */
package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.TwitterListTimeline;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nhl.sabres.R;

/**
 * Displays a list of Tweets in a ListView provided by the Twitter SDK
 *
 */
public class TwitterKitActivity extends LoadingActivity implements OnClickListener {

    /**
     * Fixed code for the composer launched from the titlebar button; onActivityResult matches on
     * it.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private ListView twitterView;
    private Spinner mAccountsSpinner;
    private View mSpinnerFrame;

    private View tweetButton;
    private TwitterKitData twitterKitData;
    private TwitterAuthClient authClient;
    /**
     * Intent extra key whose value must be a Serializable TwitterKitData.
     */
    public static final String TWITTER_KIT_DATA = "twitter kit data extra data";

    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    /**
     * The spinner position indexes twitterKitItems directly, which holds because populate adds the
     * titles in list order.
     */
    private OnItemSelectedListener mOnAccountSelected = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            TwitterKitData.Item currItem = twitterKitData.twitterKitItems.get(position);
            updateTwitterFeed(currItem);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //no-op
        }
    };

    /**
     * Builds a timeline for the item's type: SEARCH uses the query as search text, COLLECTION
     * parses the query as a numeric collection id, and LIST uses listSlug and owner. The new
     * adapter replaces whatever the list showed before.
     */
    private void updateTwitterFeed(TwitterKitData.Item twitterKitItem){

        twitterKitItem.getQuery();
        Timeline timeline = null;

        switch (twitterKitItem.type){

            case SEARCH:
                timeline = new SearchTimeline.Builder()
                        .query(twitterKitItem.getQuery())
                        .build();
                break;
            case COLLECTION:
                // Long.valueOf throws NumberFormatException unless the query is a decimal number,
                // so "12345" works but "abc" does not.
                timeline = new CollectionTimeline.Builder()
                        .id(Long.valueOf(twitterKitItem.getQuery()))
                        .build();
                break;
            case LIST:
                timeline = new TwitterListTimeline.Builder()
                        .slugWithOwnerScreenName(twitterKitItem.listSlug, twitterKitItem.owner)
                        .build();
                break;
        }
        
        // A type not handled above leaves timeline null, so an error dialog is shown instead of a
        // feed and the previous adapter stays in place.
        if(timeline != null) {
            final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(this)
                    .setTimeline(timeline)
                    .setViewStyle(R.style.tw__TweetLightWithActionsStyle)
                    .setOnActionCallback(actionCallback)
                    .build();
            twitterView.setAdapter(adapter);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Error");
            alertDialog.setMessage("We are having problems loading content at this time. If you continue having issues please send app feedback via app settings");
            alertDialog.create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        authClient = new TwitterAuthClient();

        // The extra is read before super.onCreate, so loadRequired already reflects the passed
        // data if the base class consults it during onCreate.
        if(getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(TWITTER_KIT_DATA)){
            twitterKitData = (TwitterKitData) getIntent().getExtras().getSerializable(TWITTER_KIT_DATA);
        }

        // Set before super.onCreate so the value is in place while the base class initialises.
        groupQueryParamName = "group";
        super.onCreate(savedInstanceState);

        // With no data yet, the loading spinner is shown, and populate hides it once the feed is
        // set up.
        if (twitterKitData == null)
            showSpinner();
    }

    @Override
    protected String getLoadingUrl() {
        // The URL is the configured base URL followed by the social loading path.
        return getResources().getString(R.string.config_base_url) + getResources().getString(R.string.LOADING_PATH_SOCIAL);
    }

    @Override
    protected boolean loadRequired() {
        // True only when no data arrived in the intent.
        return twitterKitData == null;
    }

    @Override
    protected void loadWithNode(Node xml) {
        twitterKitData = new TwitterKitData(xml);
    }

    @Override
    protected void populate() {
        super.populate();

        TwitterKitData.Item defaultOption = twitterKitData.getDefault();

        // The default feed is shown only if one exists and has a type, which keeps a null type out
        // of the switch in updateTwitterFeed.
        if (defaultOption != null && defaultOption.type != null){
            updateTwitterFeed(defaultOption);
        }

        // The account spinner appears only for two or more feeds; with one feed or none, both the
        // spinner and its frame are hidden.
        if (twitterKitData.twitterKitItems.size() > 1){
            spinnerFrame.setVisibility(View.VISIBLE);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                    R.layout.twitterkit_account_item);

            for (TwitterKitData.Item currChannelItem : twitterKitData.twitterKitItems) {
                spinnerAdapter.add(currChannelItem.title);
            }

            mAccountsSpinner.setAdapter(spinnerAdapter);
            mAccountsSpinner.setOnItemSelectedListener(mOnAccountSelected);
        } else {
            mAccountsSpinner.setVisibility(View.GONE);
            spinnerFrame.setVisibility(View.GONE);
        }

        hideSpinner();
    }

    @Override
    protected void populateTitlebar() {
        setTitle("Twitter");

        // The right titlebar button opens the tweet composer through onClick, and its icon gets a
        // content description for accessibility.
        tweetButton = titlebar.setRightIconButton(R.drawable.icon_compose, this, Config.RESOURCE_VERSION);
        View tweetIcon = tweetButton.findViewById(R.id.view_button_titlebar_icon);
        tweetIcon.setContentDescription(getString(R.string.acc_titlebar_button_compose_tweet));
    }


    final Callback<Tweet> actionCallback = new Callback<Tweet>() {
        @Override
        public void success(Result<Tweet> result) {

        }

        @Override
        public void failure(TwitterException exception) {
            // Only authentication failures trigger authorization, while other failures and all
            // successes are ignored. The authorize callbacks do nothing, so the action is not
            // retried after sign-in.
            if (exception instanceof TwitterAuthException) {
                authClient.authorize(TwitterKitActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {

                    }

                    @Override
                    public void failure(TwitterException exception) {

                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the compose button is handled, and the tweet is prefilled with composeText.
        if (v.equals(tweetButton)) {
            Intent intent = new TweetComposer.Builder(this)
                    .text(twitterKitData.composeText)
                    .createIntent();

            startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful composer result counts, and only the TWEET loyalty action is reported
        // here.
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AnalyticsManager.registerEvent(getAnalyticsMajorString(),
                    getAnalyticsMinorString(),
                    getResources().getString(R.string.analytics_event_minor_tweet_submit));

            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
        }
        // Called for every result, not only the composer's, so that an authorization started from
        // actionCallback can complete.
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void populateViews() {
        // Sets the layout and looks up the list, the spinner and its frame. populate and
        // updateTwitterFeed use these views, so they must be looked up before either runs.
        setContentView(R.layout.activity_twitterkit);

        twitterView = (ListView) findViewById(R.id.twitter_kit_list_view);
        mAccountsSpinner = (Spinner) findViewById(R.id.accounts_spinner);
        mSpinnerFrame = findViewById(R.id.spinner_frame);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Resource id of this screen's analytics major name.
        return R.string.analytics_res_major_twitter;
    }

}
