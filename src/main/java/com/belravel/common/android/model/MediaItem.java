/*
 * Fields start as empty strings or defaults, so a missing feed key leaves an empty value rather
 * than null. The Node constructor reads every key through value, which prefers an attribute and
 * falls back to a child element's text. It then derives the type, the image fallbacks, the parsed
 * date and the duration in milliseconds. getDateObject parses lazily when no date was set, and the
 * ShareData getters expose the headline, the preferred image and the social data.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * One media item (video, audio, article, gallery...) of the content feeds. Built from a
 * {@code <MediaItem>} element: its attributes or child elements of the same names
 * (Id, GroupId, Type, Title, Description, Author, Url, ImageUrl, ThumbUrl, FullImageUrl, Date,
 * Duration (seconds), LiveNow, LiveEvent, NextId, PrevId, Publisher, AdChannel, AnalyticsId, CMSId,
 * ClickthroughUrl, and the children Social and Alert).
 */
public class MediaItem implements Serializable, ShareData {

    private static final long serialVersionUID = -6030932125532813361L;

    public enum Type {
        VIDEO, AUDIO, NEWS, PHOTOS, CARD, WEB, SOCIAL, UNKNOWN;

        /** type of a feed value ("video", "V", "audio"...) */
        public static Type fromString(String value) {
            // Null gives UNKNOWN. The value is trimmed and upper-cased with Locale.US, so " video
            // ", "v" and "Video" all map to VIDEO regardless of the device locale.
            if (value == null) return UNKNOWN;
            String v = value.trim().toUpperCase(Locale.US);
            switch (v) {
                case "VIDEO": case "V": return VIDEO;
                case "AUDIO": case "A": case "PODCAST": return AUDIO;
                case "NEWS": case "N": case "ARTICLE": return NEWS;
                case "PHOTOS": case "P": case "PHOTO": case "GALLERY": return PHOTOS;
                case "CARD": case "C": return CARD;
                case "WEB": case "W": return WEB;
                case "SOCIAL": case "S": return SOCIAL;
                default: return UNKNOWN;
            }
        }

        /** one letter code of the type (used in icon file names) */
        public static char toChar(Type type) {
            // Every known type has its own letter; UNKNOWN falls to 'u' in the default branch.
            switch (type) {
                case VIDEO: return 'v';
                case AUDIO: return 'a';
                case NEWS: return 'n';
                case PHOTOS: return 'p';
                case CARD: return 'c';
                case WEB: return 'w';
                case SOCIAL: return 's';
                default: return 'u';
            }
        }

        /** label shown on media cards */
        public static String toCardLabel(Type type) {
            // CARD has no case here and shares the default with UNKNOWN, so both give an empty
            // label.
            switch (type) {
                case VIDEO: return "VIDEO";
                case AUDIO: return "AUDIO";
                case NEWS: return "NEWS";
                case PHOTOS: return "PHOTOS";
                case WEB: return "WEB";
                case SOCIAL: return "SOCIAL";
                default: return "";
            }
        }
    }

    /** the card's click target for the item */
    public static class CardData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Filled from ClickthroughUrl by the Node constructor; empty otherwise.
         */
        public String clickthroughURL = "";

        public String getClickthroughURL() {
            return clickthroughURL;
        }
    }

    /** an alert label on the item (e.g. "BREAKING") */
    public static class AlertData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * True only when the feed item had an Alert child; the label and colours stay empty
         * otherwise.
         */
        public boolean isPresent;
        public String label = "";
        public String bgColor = "";
        public String textColor = "";
    }

    public String id = "";
    public String groupId = "";
    public Type type = Type.UNKNOWN;
    public String title = "";
    public String description = "";
    public String author = "";
    public String url = "";
    public String imageURL = "";
    public String thumbUrl = "";
    public String fullImageUrl = "";
    public String CMSId = "";
    public String date_string = "";
    /** the date as a Date (read from date_string when not set) */
    private Date dateObject;
    /**
     * Duration in milliseconds, derived from the Duration value in seconds; 0 when that value is
     * missing or not a whole number.
     */
    public long durationMillis;
    /** length as given by the feed (text) */
    public String length = "";
    public boolean live_now;
    public boolean live_event;
    public boolean isPlayingNext;
    public String nextMediaItemId = "";
    public String prevMediaItemId = "";
    public String publisher = "";
    public String ad_channel = "";
    public String adobeAnalyticsId = "";
    /** path of the list the item was opened from */
    public String sourceListPath;
    public String resourceMajor;
    public String resourceMinor;
    public CardData cardData = new CardData();
    public AlertData alertData = new AlertData();
    public Social social = new Social();

    public MediaItem() {
    }

    public MediaItem(Node node) {
        id = value(node, "Id");
        groupId = value(node, "GroupId");
        type = Type.fromString(value(node, "Type"));
        title = value(node, "Title");
        description = value(node, "Description");
        author = value(node, "Author");
        url = value(node, "Url");
        imageURL = value(node, "ImageUrl");
        thumbUrl = value(node, "ThumbUrl");
        fullImageUrl = value(node, "FullImageUrl");
        // Each image URL falls back to the other. With only ImageUrl "i.jpg", both fields become
        // "i.jpg"; with neither, both stay empty.
        if (fullImageUrl.isEmpty()) fullImageUrl = imageURL;
        if (imageURL.isEmpty()) imageURL = fullImageUrl;
        CMSId = value(node, "CMSId");
        date_string = value(node, "Date");
        dateObject = parseDate(date_string);
        length = value(node, "Duration");
        // Example: "90" or " 90 " gives 90000 ms, while "1:30" is not a number and gives 0.
        try {
            durationMillis = length.isEmpty() ? 0 : TimeUnit.SECONDS.toMillis(Long.parseLong(length.trim()));
        } catch (NumberFormatException e) {
            durationMillis = 0;
        }
        live_now = bool(value(node, "LiveNow"));
        live_event = bool(value(node, "LiveEvent"));
        nextMediaItemId = value(node, "NextId");
        prevMediaItemId = value(node, "PrevId");
        publisher = value(node, "Publisher");
        ad_channel = value(node, "AdChannel");
        adobeAnalyticsId = value(node, "AnalyticsId");
        cardData.clickthroughURL = value(node, "ClickthroughUrl");
        // Without a Social child, the default empty Social is kept.
        if (node.hasChildWithName("Social")) {
            social = new Social(node.getChildWithName("Social"));
        }
        if (node.hasChildWithName("Alert")) {
            Node alert = node.getChildWithName("Alert");
            alertData.isPresent = true;
            alertData.label = value(alert, "Label");
            alertData.bgColor = value(alert, "BgColor");
            alertData.textColor = value(alert, "TextColor");
        }
    }

    /**
     * The attribute wins when it is non-empty, otherwise the child element's text is used. An Id
     * attribute and an Id child element therefore read the same.
     */
    private static String value(Node node, String key) {
        String v = node.getAttributeWithName(key);
        if (v.isEmpty()) v = node.getTextForChild(key);
        return v;
    }

    /**
     * True for a case-insensitive "true" or exactly "1", after trimming; anything else, such as
     * "yes", is false.
     */
    private static boolean bool(String v) {
        return v.trim().equalsIgnoreCase("true") || v.trim().equals("1");
    }

    /**
     * Tries the patterns in order and returns the first that parses; an empty, null or unmatched
     * value gives the epoch, Date(0). The literal 'Z' pattern reads the time as UTC, while the
     * zoneless ones use the default time zone. SimpleDateFormat.parse accepts a matching prefix,
     * so text after a match is ignored.
     */
    private static Date parseDate(String value) {
        if (value == null || value.isEmpty()) return new Date(0);
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                if (p.endsWith("'Z'")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(value);
            } catch (ParseException | IllegalArgumentException e) {
                // next pattern
            }
        }
        return new Date(0);
    }

    public Date getDateObject() {
        // Parses lazily when no date is stored. Once setDateObject stores a non-null value,
        // date_string is no longer read.
        if (dateObject == null) {
            dateObject = parseDate(date_string);
        }
        return dateObject;
    }

    public void setDateObject(Date dateObject) {
        this.dateObject = dateObject;
    }

    /** duration as m:ss or h:mm:ss */
    public String getFormattedMediaDuration() {
        // Example: 3725000 ms is 3725 s, giving h 1, m 2, s 5 and "1:02:05". 95000 ms gives
        // "1:35", since hours are left out when they are zero.
        long total = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
        long h = total / 3600, m = (total % 3600) / 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public void setResourceMajor(String resourceMajor) {
        this.resourceMajor = resourceMajor;
    }

    public void setResourceMinor(String resourceMinor) {
        this.resourceMinor = resourceMinor;
    }

    @Override
    public String getHeadline() {
        return title;
    }

    @Override
    public String getImageUrl() {
        // Prefers the full image URL and falls back to imageURL when it is empty.
        return !fullImageUrl.isEmpty() ? fullImageUrl : imageURL;
    }

    @Override
    public Social getSocial() {
        return social;
    }
}
