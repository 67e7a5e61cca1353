/*
 * A serializable game box score. Each team carries one or more stat tables, and every table pairs
 * its stat group headers with one line per player. The selected team is home by default, and
 * intToType turns a stored number into it.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.nba.mobile.statistics.player.data.PlayerSeasonStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The players' stats of a game for both teams (F22), with the team shown first. */
public class PlayerGameStats implements Serializable {

    public enum SelectedTeam {
        A, H;

        /** 1 is the home team, anything else the away team. */
        public static SelectedTeam intToType(int value) {
            return value == 1 ? H : A;
        }
    }

    /** A table of one team: its heading, the stat groups (header) and a line per player. */
    public static class GameStatsEntry implements Serializable {
        public String heading = "";
        public List<StatsGroup> statsGroups = new ArrayList<>();
        public List<PlayerSeasonStats> seasons = new ArrayList<>();

        /**
         * Delegates to List.get, so an index outside the groups throws IndexOutOfBoundsException.
         */
        public StatsGroup get(int index) {
            return statsGroups.get(index);
        }
    }

    public static class Team implements Serializable {
        public String id = "";
        public String name = "";
        public List<GameStatsEntry> gameStats = new ArrayList<>();
    }

    public String gameId = "";
    public Team awayTeam = new Team();
    public Team homeTeam = new Team();
    /**
     * Any team other than the selected one is shown second.
     */
    public SelectedTeam selectedTeam = SelectedTeam.H;
    public String unavailableText = "";
}
