/*
 * Builds one schedule entry from a feed node. Id, Type and Home come from attributes of the node,
 * and everything else from the text of named children. Flags count as true only for the text
 * "true" in any letter case. The tickets link and label are normalised, and an optional Button
 * child becomes an ItemButton.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One game of the team's schedule list, read from a <Game> node of the schedule feed.
 */
public class ScheduleGame implements Serializable {

    public enum Type {
        SCHEDULED, FINAL, LIVE, BYE;

        /**
         * Trims and upper-cases before matching, so " final " gives FINAL. Null or unknown text
         * gives SCHEDULED.
         */
        public static Type fromString(String s) {
            if (s == null) return SCHEDULED;
            switch (s.trim().toUpperCase()) {
                case "FINAL":
                    return FINAL;
                case "LIVE":
                    return LIVE;
                case "BYE":
                    return BYE;
                default:
                    return SCHEDULED;
            }
        }
    }

    /** An optional button shown on the game row instead of the tickets link. */
    public static class ItemButton implements Serializable {
        public enum Type { IMAGE, TEXT }

        public Type type;
        public String title;
        public String ImageURL;
        public YCUrl ycUrl;

        public ItemButton(Node node) {
            // Any Type attribute other than IMAGE, in any case and including a missing one, gives
            // TEXT.
            type = "IMAGE".equalsIgnoreCase(node.getAttributeWithName("Type")) ? Type.IMAGE : Type.TEXT;
            title = node.getTextForChild("Title");
            ImageURL = node.getTextForChild("ImageURL");
            String url = node.getTextForChild("YCUrl");
            // An empty or missing YCUrl leaves ycUrl null, so callers must check it before use.
            ycUrl = url == null || url.isEmpty() ? null : new YCUrl(url);
        }
    }

    public String id;
    public Type type;
    public boolean home;
    public String opponent;
    public String opponentTriCode;
    public String opponentRecord;
    public String opponentLogoUrl;
    public String venue;
    public String date_formatted;
    public String time_formatted;
    public boolean isTBA;
    public String tBAText;
    public String result;
    public String homeScore;
    public String awayScore;
    public String gameStateString;
    public String broadcasts;
    public boolean disable_boxscore;
    public boolean has_tickets_link;
    public String tickets_label;
    public String tickets_url;
    public ItemButton itemButton;

    public ScheduleGame(Node node) {
        id = node.getAttributeWithName("Id");
        type = Type.fromString(node.getAttributeWithName("Type"));
        // Any value other than "true", including a missing one, means an away game.
        home = "true".equalsIgnoreCase(node.getAttributeWithName("Home"));
        opponent = node.getTextForChild("Opponent");
        opponentTriCode = node.getTextForChild("OpponentTriCode");
        opponentRecord = node.getTextForChild("OpponentRecord");
        opponentLogoUrl = node.getTextForChild("OpponentLogoUrl");
        venue = node.getTextForChild("Venue");
        date_formatted = node.getTextForChild("Date");
        time_formatted = node.getTextForChild("Time");
        // Read from a child element, unlike Home, which is an attribute.
        isTBA = "true".equalsIgnoreCase(node.getTextForChild("TBA"));
        tBAText = node.getTextForChild("TBAText");
        result = node.getTextForChild("Result");
        homeScore = node.getTextForChild("HomeScore");
        awayScore = node.getTextForChild("AwayScore");
        gameStateString = node.getTextForChild("GameState");
        broadcasts = node.getTextForChild("Broadcasts");
        disable_boxscore = "true".equalsIgnoreCase(node.getTextForChild("DisableBoxscore"));
        tickets_url = node.getTextForChild("TicketsUrl");
        tickets_label = node.getTextForChild("TicketsLabel");
        // A link exists only when TicketsUrl is non-empty.
        has_tickets_link = tickets_url != null && !tickets_url.isEmpty();
        // An empty or missing label falls back to "TICKETS".
        if (tickets_label == null || tickets_label.isEmpty()) tickets_label = "TICKETS";
        // Without a Button child, itemButton stays null.
        if (node.hasChildWithName("Button")) {
            itemButton = new ItemButton(node.getChildWithName("Button"));
        }
    }
}
