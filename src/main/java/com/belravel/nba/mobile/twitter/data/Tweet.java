/*
 * Serializable tweet copied field by field from a social hub item, so it can travel inside
 * TweetData as an Intent extra. The item must be non-null.
 */
package com.belravel.nba.mobile.twitter.data;

import com.belravel.nba.mobile.social.hub.SocialHubItem;

import java.io.Serializable;

/** A tweet as shown by the app: who posted it, when, its text, image and link. */
public class Tweet implements Serializable {

    public String id;
    public String name;
    public String screenName;
    public String text;
    public String imageUrl;
    public String url;
    public String date_formatted;
    public long created;

    public Tweet(SocialHubItem item) {
        id = item.id;
        name = item.name;
        screenName = item.screenName;
        text = item.text;
        imageUrl = item.imageUrl;
        url = item.url;
        date_formatted = item.date_formatted;
        created = item.created;
    }
}
