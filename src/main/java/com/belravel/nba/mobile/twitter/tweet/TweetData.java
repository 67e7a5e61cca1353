/*
 * Serializable holder for the tweet passed as EXTRA_TWEET; TweetActivity casts it back in
 * onCreate.
 */
package com.belravel.nba.mobile.twitter.tweet;

import com.belravel.nba.mobile.twitter.data.Tweet;

import java.io.Serializable;

/** The tweet handed to {@link TweetActivity}. */
public class TweetData implements Serializable {

    public Tweet tweet;

    public TweetData(Tweet tweet) {
        this.tweet = tweet;
    }
}
