/*
 * Holds one venue event as string fields that default to empty, filled by the Node constructor or
 * set directly after the no-argument constructor. Each feed value is looked up first as an
 * attribute and then as a child element. Dates stay as text; getDate, getEndDate and getState
 * parse them through DateParsing on every call, so the state follows the clock.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.data.CardData;
import com.belravel.nba.mobile.home.data.DateParsing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event at the team's venue: when it is, its image, tickets and buttons, and how its detail
 * is shown. Read from JSON (event cards) or from an &lt;Event&gt; node of the events feed.
 */
public class VenueEvent implements Serializable {

    /** Where the event is in time. */
    public enum State { FUTURE, LIVE, EXPIRED, UNKNOWN }

    /** How the event's detail is shown: the app's own screen or its web page. */
    public enum DetailType {
        NATIVE, WEB;

        static DetailType fromString(String value) {
            // Only "WEB" in any case gives WEB; anything else, including an empty string, gives
            // NATIVE.
            return "WEB".equalsIgnoreCase(value) ? WEB : NATIVE;
        }
    }

    /** A button of an event card. */
    public static class Button implements Serializable {
        public String Title = "";
        public String imageUrl = "";
        public String URL = "";

        public YCUrl getYcUrl() {
            // A null URL becomes an empty YCUrl instead.
            return new YCUrl(URL == null ? "" : URL);
        }
    }

    public String id = "";
    public String title = "";
    public String url = "";
    public DetailType detail_type = DetailType.NATIVE;
    public String image_url = "";
    /** Start and end, ISO 8601. */
    public String startDate = "";
    public String endDateTime = "";
    public String date_formatted = "";
    /** The events list's date widget ("Jan", "31") and time line, shown when show_time is set. */
    public String month_short = "";
    public String day = "";
    public String time_formatted = "";
    public boolean show_time = true;
    public String deepLinkUrl = "";
    public boolean has_tickets_link = false;
    public String tickets_url = "";
    public String tickets_label = "";
    public List<Button> buttons = new ArrayList<>();
    public CardData cardData = new CardData();

    public VenueEvent() {
    }

    /** From an &lt;Event&gt; node of the events feed. */
    public VenueEvent(Node node) {
        id = text(node, "ID");
        title = text(node, "Title");
        url = text(node, "URL");
        detail_type = DetailType.fromString(text(node, "DetailType"));
        image_url = text(node, "ImageURL");
        startDate = text(node, "Date");
        endDateTime = text(node, "EndDate");
        date_formatted = text(node, "DateFormatted");
        month_short = text(node, "MonthShort");
        day = text(node, "Day");
        time_formatted = text(node, "TimeFormatted");
        // The time is shown unless the feed says "false" in any case; a missing value means shown.
        show_time = !"false".equalsIgnoreCase(text(node, "ShowTime"));
        deepLinkUrl = text(node, "DeepLinkURL");
        tickets_url = text(node, "TicketsURL");
        tickets_label = text(node, "TicketsLabel");
        // has_tickets_link is derived from a non-empty TicketsURL, not read from the feed.
        has_tickets_link = !tickets_url.isEmpty();
        // Only the clickthrough URL of cardData comes from the node; the other card fields keep
        // CardData's defaults.
        cardData.clickthroughURL = text(node, "ClickthroughURL");
        if (node.hasChildWithName("Buttons")) {
            for (Node b : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
                Button button = new Button();
                button.Title = text(b, "Title");
                button.imageUrl = text(b, "ImageURL");
                button.URL = text(b, "URL");
                buttons.add(button);
            }
        }
    }

    private static String text(Node node, String name) {
        String value = node.getAttributeWithName(name);
        // An empty attribute counts as missing, so a child with the same name is used instead; for
        // example, <Event Title=""><Title>X</Title></Event> gives "X". A missing value gives "",
        // never null.
        if ((value == null || value.isEmpty()) && node.hasChildWithName(name)) value = node.getTextForChild(name);
        return value == null ? "" : value;
    }

    public CardData getCardData() {
        return cardData;
    }

    /** The start (the epoch when unknown). */
    public Date getDate() {
        Date date = DateParsing.parse(startDate);
        // Callers never get null: a missing or unparseable start yields the epoch.
        return date == null ? new Date(0) : date;
    }

    /** The end, or null when the event has none. */
    public Date getEndDate() {
        return DateParsing.parse(endDateTime);
    }

    /**
     * No parseable start gives UNKNOWN, before the start FUTURE, started and before a known end
     * LIVE; everything else is EXPIRED, including a started event with no end.
     */
    public State getState() {
        Date start = DateParsing.parse(startDate);
        if (start == null) return State.UNKNOWN;
        Date now = new Date();
        if (now.before(start)) return State.FUTURE;
        Date end = getEndDate();
        if (end != null && now.before(end)) return State.LIVE;
        return State.EXPIRED;
    }
}
