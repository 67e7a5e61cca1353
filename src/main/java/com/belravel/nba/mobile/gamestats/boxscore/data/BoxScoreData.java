/*
 * Serializable model of one game as the game cards show it, with every field public and pre-filled
 * with an empty or neutral default. Nested types hold each team, the buttons, the leaders per stat
 * and the sections of compared stats. A Stat is what LinearGraphStatView draws. Only the game date
 * is computed, parsed from timestamp when asked.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.data.CardData;
import com.belravel.nba.mobile.home.data.DateParsing;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A game as the game cards show it: both teams with their scores and records, its state, leaders,
 * stat comparisons, starters, buttons and the team's previous and upcoming games.
 */
public class BoxScoreData implements Serializable {

    /**
     * Starts at PREVIEW until the data sets another state.
     */
    public enum BoxState { PREVIEW, CURRENT, FINAL }

    /**
     * All fields default to empty text, or to a score of "0" with no timeouts, so views can show a
     * team that was never filled in without null checks.
     */
    public static class Team implements Serializable {
        public String id = "";
        public String triCode = "";
        public String name = "";
        public String full_name = "";
        public String score = "0";
        public String record = "";
        public String homeRecord = "";
        public String awayRecord = "";
        public String rankDescription = "";
        public String divRank = "";
        public String divison = "";
        public int timeouts = 0;
        public boolean hasPossession = false;
    }

    /** A button of a game card (tickets, watch, listen...). */
    public static class HeadlineButton implements Serializable {
        public String title = "";
        public String ImageURL = "";
        public String url = "";

        /**
         * A null url is passed on as an empty string instead of null.
         */
        public YCUrl getYcUrl() {
            return new YCUrl(url == null ? "" : url);
        }
    }

    /** A player leading a stat, or a team's leader. */
    public static class Leader implements Serializable {
        public String id = "";
        public String name = "";
        public String abbrevName = "";
        public String number = "";
        public String position = "";
        public String imageUrl = "";
        public String statLineText = "";
        /**
         * The numeric value of the leader's stat, separate from the display text in statLineText.
         */
        public double statValue = 0;
        public CardData cardData = new CardData();
    }

    /** The away and home leaders of one stat. */
    public static class LeaderStat implements Serializable {
        public String title = "";
        public Leader awayLeader = new Leader();
        public Leader homeLeader = new Leader();
    }

    /** One compared stat: its values for both teams and the scale (max) of its graph. */
    public static class Stat implements Serializable {
        public String name = "";
        /** How it is drawn: "FullBar", "Text", "PercentCircle"... */
        public String type = "";
        /**
         * away and home are display texts. When they are empty, LinearGraphStatView shows
         * awayValue and homeValue instead, and it always sizes its bar from those numeric strings.
         */
        public String away = "";
        public String home = "";
        public String awayValue = "0";
        public String homeValue = "0";
        /**
         * 0 by default. LinearGraphStatView does not read it.
         */
        public float max = 0f;
    }

    public static class StatsSection implements Serializable {
        public String heading = "";
        public List<Stat> stats = new ArrayList<>();
    }

    public String gameId = "";
    public BoxState box_state = BoxState.PREVIEW;
    /**
     * Defaults to true.
     */
    public boolean isHome = true;
    public boolean isTBA = false;
    public Team awayTeam = new Team();
    public Team homeTeam = new Team();
    public String quarterShortHand = "";
    public String quarterLeague = "";
    public String clock = "";
    public String downDistance = "";
    public String venue = "";
    public String radio = "";
    public String tv = "";
    public String week = "";
    public String scheduleHeader = "";
    /** The game's date-time, ISO 8601. */
    public String timestamp = "";
    public String date_formatted = "";
    public String time_formatted = "";
    public String date_time_formatted_dow = "";
    public String deepLinkUrl = "";
    public String sponsorImageUrl = "";
    public String sponsorLabel = "";
    public String leadersTitle = "";
    public String startersHeader = "";
    public ArrayList<HeadlineButton> headlineButtons = new ArrayList<>();
    public List<LeaderStat> leaders = new ArrayList<>();
    /**
     * null unless set, as is featuredMediaItem, so both must be checked before use.
     */
    public LeaderGraphStatValue topScorers = null;
    public List<StatsSection> statsSections = new ArrayList<>();
    public ArrayList<StatisticsPlayer> awayTeamStarters = new ArrayList<>();
    public ArrayList<StatisticsPlayer> homeTeamStarters = new ArrayList<>();
    /**
     * Default instances rather than null, so readers always get an object.
     */
    public ScheduleGame previousGame = new ScheduleGame();
    public ScheduleGame upcomingGame = new ScheduleGame();
    public MediaItem featuredMediaItem = null;
    public CardData cardData = new CardData();

    /** The game's date-time (from timestamp). */
    public Date getMGameDateTime() {
        Date date = DateParsing.parse(timestamp);
        // When DateParsing.parse returns null, for instance for an empty timestamp, the result is
        // the epoch Date(0) instead of null.
        return date == null ? new Date(0) : date;
    }
}
