/*
 * Builds one social post from a JSON object. Every field is read with the opt methods, so a
 * missing key gives "" or 0 rather than an exception. At construction it formats the post time
 * once, in the device's locale, into date_formatted.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.util.DLog;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * One post of a social hub stream, read from the hub's JSON ("id", "type", "created" in seconds,
 * "name", "screen_name", "text", "image_url", "url").
 */
public class SocialHubItem implements Serializable {

    public enum Type {
        TWITTER, FACEBOOK, INSTAGRAM, UNKNOWN;

        /**
         * Matches the name ignoring case and surrounding spaces, so " twitter " gives TWITTER.
         * Null or unmatched text gives UNKNOWN.
         */
        public static Type fromString(String s) {
            if (s != null) {
                for (Type t : values()) {
                    if (t.name().equalsIgnoreCase(s.trim())) return t;
                }
            }
            return UNKNOWN;
        }
    }

    public String id;
    public Type type;
    public long created;
    public String name;
    public String screenName;
    public String text;
    public String imageUrl;
    public String url;
    public String date_formatted;

    public SocialHubItem(JSONObject json) {
        id = json.optString("id");
        type = Type.fromString(json.optString("type"));
        // A missing "created" reads as 0, which formats as the epoch.
        created = json.optLong("created");
        name = json.optString("name");
        screenName = json.optString("screen_name");
        text = json.optString("text");
        imageUrl = json.optString("image_url");
        url = json.optString("url");
        try {
            // "created" is in seconds, so it is multiplied by 1000 for Date's milliseconds. For
            // example, 1500000000 becomes 1500000000000. A formatting failure is logged and leaves
            // date_formatted empty.
            date_formatted = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(created * 1000));
        } catch (Exception e) {
            DLog.e("Bad social item date", e);
            date_formatted = "";
        }
    }
}
