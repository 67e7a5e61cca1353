/*
 * Holds a team's shot list, its breakdowns for each shot kind and its players keyed by id in
 * insertion order. It also holds filtered display strings that the caller sets and the shot table
 * reads.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A team's shots in a game, its shooting breakdowns and its players (by id). */
public class ShotTrackerTeam implements Serializable {
    public enum Team { AWAY, HOME }

    public String name = "";
    public String triCode = "";
    public List<ShotTrackerShot> shots = new ArrayList<>();
    public ShotBreakdown freeThrowBreakdown = new ShotBreakdown();
    public ShotBreakdown paintBreakdown = new ShotBreakdown();
    public ShotBreakdown twoBreakdown = new ShotBreakdown();
    public ShotBreakdown threeBreakdown = new ShotBreakdown();
    public LinkedHashMap<String, ShotTrackerPlayer> players = new LinkedHashMap<>();

    /**
     * These are transient like the player's: they are not serialized, and they are null after
     * deserialization until setStatsForFilters runs.
     */
    public transient String filteredFreeThrows = "";
    public transient String filteredTwos = "";
    public transient String filteredThrees = "";

    /** The ids of the team's players. */
    public Set<String> keySet() {
        // This is a live view of the map's keys in insertion order; removing an id through it
        // removes that player.
        return players.keySet();
    }

    public ShotTrackerPlayer get(String playerId) {
        // Returns null for an id that has no player.
        return players.get(playerId);
    }

    public void setStatsForFilters(String freeThrows, String twos, String threes) {
        filteredFreeThrows = freeThrows;
        filteredTwos = twos;
        filteredThrees = threes;
    }
}
