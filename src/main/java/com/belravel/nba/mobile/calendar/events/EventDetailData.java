/*
 * Parses an event detail node into public fields, accepting either the Event element itself or a
 * parent that contains it. Only the start date turns into null when blank, and dropEndsText gets a
 * fallback. The start and end are parsed into Date values before stateOf runs, because an
 * unrecognised State is worked out from them. As share data, it answers headline, image and social
 * from the parsed fields.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.Social;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An event's detail feed (LOADING_PATH_EVENT_DETAIL + id): title, dates, venue, description (HTML
 * or text), image, its state (upcoming, live, ended), action buttons, an optional push topic to
 * follow it, and its share texts.
 *
 * <pre>
 * &lt;Event Id=".."&gt;&lt;Title/&gt;&lt;Date&gt;ISO-8601&lt;/Date&gt;&lt;EndDate/&gt;&lt;SubVenue/&gt;&lt;DescriptionHtml/&gt;&lt;Info/&gt;
 *   &lt;ImageUrl/&gt;&lt;State&gt;FUTURE|LIVE|EXPIRED&lt;/State&gt;&lt;DropEndsText/&gt;&lt;PushSwitchCopy/&gt;&lt;PushTag/&gt;
 *   &lt;Buttons&gt;&lt;Button&gt;&lt;Title/&gt;&lt;ImageUrl/&gt;&lt;YCUrl/&gt;&lt;/Button&gt;&lt;/Buttons&gt;&lt;Social Url=".." Shareable="true"&gt;..&lt;/Social&gt;
 * &lt;/Event&gt;
 * </pre>
 */
public class EventDetailData implements ShareData, Serializable {

    public enum State { FUTURE, LIVE, EXPIRED, UNKNOWN }

    /** An action button of the event (tickets, directions...): a yc:// link or a web page. */
    public static class Button implements Serializable {
        public String Title;
        public String imageUrl;
        public YCUrl ycUrl;

        /**
         * The YCUrl child wins; when it is empty, Url is used, and with neither, ycUrl is null.
         */
        Button(Node node) {
            Title = node.getTextForChild("Title");
            imageUrl = node.getTextForChild("ImageUrl");
            String url = node.getTextForChild("YCUrl");
            if (url.isEmpty()) url = node.getTextForChild("Url");
            ycUrl = url.isEmpty() ? null : new YCUrl(url);
        }
    }

    public String id;
    public String title;
    /** The start, as in the feed (ISO-8601); null when the feed gives none. */
    public String date;
    public Date startDate;
    public Date endDate;
    public String subVenue;
    public String descriptionHtml;
    public String info;
    public String imageUrl;
    public String dropEndsText;
    public String pushSwitchCopy;
    public String pushTag;
    public State state;
    public List<Button> buttons = new ArrayList<>();
    public Social social;

    public EventDetailData(Node node) {
        Node event = node.hasChildWithName("Event") ? node.getChildWithName("Event") : node;
        id = event.getAttributeWithName("Id");
        title = event.getTextForChild("Title");
        date = event.getTextForChild("Date");
        if (date.isEmpty()) date = null;
        // Order matters: startDate and endDate must be set before stateOf reads them below.
        startDate = parseDate(date);
        endDate = parseDate(event.getTextForChild("EndDate"));
        subVenue = event.getTextForChild("SubVenue");
        descriptionHtml = event.getTextForChild("DescriptionHtml");
        info = event.getTextForChild("Info");
        imageUrl = event.getTextForChild("ImageUrl");
        dropEndsText = event.getTextForChild("DropEndsText");
        // An empty DropEndsText falls back to the literal "Ends at ".
        if (dropEndsText.isEmpty()) dropEndsText = "Ends at ";
        pushSwitchCopy = event.getTextForChild("PushSwitchCopy");
        pushTag = event.getTextForChild("PushTag");
        state = stateOf(event.getTextForChild("State"));
        for (Node buttonNode : event.getChildWithName("Buttons").getChildrenWithName("Button")) {
            buttons.add(new Button(buttonNode));
        }
        // Stays null when the feed has no Social; getSocial then returns an empty Social.
        social = event.hasChildWithName("Social") ? new Social(event.getChildWithName("Social")) : null;
    }

    /** The feed's state, or one worked out from the start and end times. */
    private State stateOf(String value) {
        // A known name matches in any case and with surrounding spaces, e.g. " live " gives LIVE.
        // Otherwise: no start gives UNKNOWN, before the start FUTURE, past an end EXPIRED, between
        // start and end LIVE, and a start with no end UNKNOWN.
        for (State s : State.values()) {
            if (s.name().equalsIgnoreCase(value.trim())) return s;
        }
        if (startDate == null) return State.UNKNOWN;
        Date now = new Date();
        if (now.before(startDate)) return State.FUTURE;
        if (endDate != null && now.after(endDate)) return State.EXPIRED;
        return endDate != null ? State.LIVE : State.UNKNOWN;
    }

    private static Date parseDate(String value) {
        if (value == null || value.isEmpty()) return null;
        // The forms are tried in order: an offset or Z via XXX, a literal Z read as UTC, then no
        // zone in the device's default zone. The first form that parses wins. The catch also
        // covers an IllegalArgumentException from the pattern itself and moves on.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                if (pattern.endsWith("'Z'")) format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(value.trim());
            } catch (ParseException | IllegalArgumentException e) {
                // try the next form
            }
        }
        return null;
    }

    @Override
    public String getHeadline() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Social getSocial() {
        return social != null ? social : new Social();
    }
}
