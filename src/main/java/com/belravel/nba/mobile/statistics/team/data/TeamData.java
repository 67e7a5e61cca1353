/*
 * Serializable model of the team stats cards. It holds overview name/value pairs, grouped ranked
 * stats, team leaders and stats sections reused from the box score model, shooting percentages
 * against the league average, and standings tables. All values are text with empty defaults.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The team's season stats as the team cards show them: overview numbers, ranked stats, leaders,
 * shooting against the league average, compared stats and the standings.
 */
public class TeamData implements Serializable {

    public static class NamedValue implements Serializable {
        public String name = "";
        public String value = "";
    }

    /** A ranked stat: its value, rank text and how high it ranks (0 to 1). */
    public static class NamedValueStat implements Serializable {
        public String name = "";
        public String value = "";
        public String shortDetail = "";
        /**
         * Text holding a number from 0 to 1, for example "0.75". It defaults to "0".
         */
        public String rankPercentage = "0";
    }

    /** Shooting percentages of the team and of the league, as numbers 0-100 in text. */
    public static class ShootingComparison implements Serializable {
        public String teamFGAvg = "";
        public String leagueFGAvg = "";
        public String teamFTAvg = "";
        public String leagueFTAvg = "";
        public String team3PAvg = "";
        public String league3PAvg = "";
    }

    /** One team of a standings table. */
    public static class StandingsTeam implements Serializable {
        public String rank = "";
        public String triCode = "";
        public String name = "";
        public String wins = "";
        public String losses = "";
        /**
         * An extra standings column value that sits beside wins and losses.
         */
        public String otherStat = "";
        public String points = "";
        public boolean isClientTeam = false;
    }

    /** A standings table (a division or conference). */
    public static class StandingsGroup implements Serializable {
        public String title = "";
        /**
         * Column titles for the table's header.
         */
        public List<String> columns = new ArrayList<>();
        public List<StandingsTeam> teams = new ArrayList<>();
    }

    public String id = "";
    public String name = "";
    public List<NamedValue> overviewStats = new ArrayList<>();
    /**
     * Ranked stats are kept in groups, and each inner list holds one group.
     */
    public List<List<NamedValueStat>> stats = new ArrayList<>();
    public String leaderHeading = "";
    public List<BoxScoreData.Leader> teamLeaders = new ArrayList<>();
    public ShootingComparison leagueAvgShootingComparion = new ShootingComparison();
    public List<BoxScoreData.StatsSection> statsSections = new ArrayList<>();
    public List<StandingsGroup> standings = new ArrayList<>();
}
