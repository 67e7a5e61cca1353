/*
 * Serializable model of one schedule game with all fields as text, defaulting to empty strings. It
 * includes nested Team and Button models. Helpers turn raw fields into usable values.
 * getDateObject parses dateTime into a non-null Date. getResultToString derives a W/L/T letter.
 * Button parses its color strings with fallbacks.
 */
package com.belravel.nba.mobile.schedule.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.data.CardData;
import com.belravel.nba.mobile.home.data.DateParsing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One game of the team's schedule, as the schedule cards show it (JSON of the schedule source).
 */
public class ScheduleGame implements Serializable {

    public enum Type { SCHEDULED, CURRENT, FINAL, BYE }

    public static class Team implements Serializable {
        public String id = "";
        public String tricode = "";
        public String name = "";
        public String record = "";
    }

    /** A button of a schedule card (tickets, watch, listen...). */
    public static class Button implements Serializable {
        public String Title = "";
        public String imageUrl = "";
        public String url = "";
        public String textColor = "";
        public String backgroudColor = "";
        public boolean isDefault = false;

        /**
         * A null url becomes an empty string before it is wrapped.
         */
        public YCUrl getYcUrl() {
            return new YCUrl(url == null ? "" : url);
        }

        public int getButtonTextcolor(Context context) {
            // Falls back to white when the text color is missing or can't be parsed.
            return parse(textColor, Color.WHITE);
        }

        public int getButtonBGcolor(Context context) {
            // Falls back to black when the background color is missing or can't be parsed.
            return parse(backgroudColor, Color.BLACK);
        }

        private static int parse(String color, int fallback) {
            // Null or empty input goes straight to the fallback.
            if (TextUtils.isEmpty(color)) return fallback;
            try {
                // Adds a missing "#", so "1D428A" is parsed as "#1D428A". Color.parseColor throws
                // IllegalArgumentException on a string it can't read, and that is caught below.
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
    }

    public String id = "";
    public Type type = Type.SCHEDULED;
    /** Whether the team plays at home. */
    public boolean home = false;
    public Team team = new Team();
    public Team opponent = new Team();
    public String home_score = "";
    public String away_score = "";
    /** The game's date-time, ISO 8601. */
    public String dateTime = "";
    public String dateText = "";
    public String date_formatted = "";
    public String time_formatted = "";
    public boolean isTBA = false;
    public String state = "";
    public String result = "";
    public String quarterShortHand = "";
    public String clock = "";
    public String venue = "";
    public String radio = "";
    public String tv = "";
    public String weekLabel = "";
    public String scheduleHeader = "";
    public String sponsorImageUrl = "";
    public String sponsorLabel = "";
    /** The game the schedule card highlights (drawn in the tint colors). */
    public boolean isDefault = false;
    public ArrayList<Button> buttons = new ArrayList<>();
    public ArrayList<Button> secondaryButtons = new ArrayList<>();
    public CardData cardData = new CardData();

    public Date getDateObject() {
        // A date that DateParsing can't read comes back as null. It is replaced by the epoch, new
        // Date(0), so callers never get null.
        Date date = DateParsing.parse(dateTime);
        return date == null ? new Date(0) : date;
    }

    /** "W", "L" or "T" for the team in a final game (from its result or else the score), "" otherwise. */
    public String getResultToString() {
        // An explicit result text wins over the scores. Only its first letter counts after
        // trimming, so " win" or "W 102-99" both give "W".
        if (!TextUtils.isEmpty(result)) {
            String r = result.trim().toUpperCase();
            if (r.startsWith("W")) return "W";
            if (r.startsWith("L")) return "L";
            if (r.startsWith("T")) return "T";
        }
        // Without a readable result, only a FINAL game derives one. Scheduled, current and bye
        // games give "".
        if (type != Type.FINAL) return "";
        try {
            // The team's score is chosen by home. With home true, home_score "110" and away_score
            // "104", teamScore is 110 and opponentScore is 104, giving "W".
            int teamScore = Integer.parseInt(home ? home_score : away_score);
            int opponentScore = Integer.parseInt(home ? away_score : home_score);
            return teamScore > opponentScore ? "W" : teamScore < opponentScore ? "L" : "T";
        } catch (NumberFormatException e) {
            // Empty or non-numeric scores make parseInt throw, and the result is then "".
            return "";
        }
    }
}
