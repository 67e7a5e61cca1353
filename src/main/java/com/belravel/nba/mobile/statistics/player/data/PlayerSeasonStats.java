package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One player's line of a box score players table, with its groups of stats. */
public class PlayerSeasonStats implements Serializable {
    /**
     * Serializable model of one player's box score line, with name, number, team and groups of
     * stats. get(index) reads a stats group and throws when the index is outside statsGroups.
     */
    public String playerId = "";
    public String playerFirstName = "";
    public String playerLastName = "";
    public String name = "";
    public String number = "";
    public String positionLong = "";
    public String country = "";
    public String teamId = "";
    public String spot = "";
    public String imageUrlGenerator = "";
    public List<StatsGroup> statsGroups = new ArrayList<>();

    public StatsGroup get(int index) {
        return statsGroups.get(index);
    }
}
