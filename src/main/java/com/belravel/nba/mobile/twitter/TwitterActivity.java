/*
 * Static helper, not itself a screen, that starts the tweet screen with the tweet wrapped in
 * TweetData and the hashtags turned from null into an empty string. No NEW_TASK flag is added, so
 * the context is expected to be an Activity.
 */
package com.belravel.nba.mobile.twitter;

import android.content.Context;
import android.content.Intent;

import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba.mobile.twitter.tweet.TweetData;

/**
 * Twitter screens: opening a single tweet.
 */
public class TwitterActivity {

    /** Opens the tweet screen for [tweet]; [hashtags] are appended to a reply. */
    public static void openTweet(Context context, Tweet tweet, String hashtags) {
        Intent intent = new Intent(context, TweetActivity.class);
        intent.putExtra(TweetActivity.EXTRA_TWEET, new TweetData(tweet));
        intent.putExtra(TweetActivity.EXTRA_HASHTAGS, hashtags == null ? "" : hashtags);
        context.startActivity(intent);
    }
}
