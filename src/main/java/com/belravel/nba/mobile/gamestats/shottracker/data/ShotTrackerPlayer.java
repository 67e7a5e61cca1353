/*
 * Keeps a player's per-quarter breakdowns for each shot kind, plus three display strings that the
 * caller sets for the current filters and the shot table reads.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import java.io.Serializable;

/** A player's shooting in a game, and the lines shown for the current filters. */
public class ShotTrackerPlayer implements Serializable {
    public String id = "";
    public String name = "";
    public ShotBreakdown freeThrowBreakdown = new ShotBreakdown();
    public ShotBreakdown paintBreakdown = new ShotBreakdown();
    public ShotBreakdown twoBreakdown = new ShotBreakdown();
    public ShotBreakdown threeBreakdown = new ShotBreakdown();

    /**
     * These are transient, so they are not serialized; after deserialization they are null until
     * setStatsForFilters runs again.
     */
    public transient String filteredFreeThrows = "";
    public transient String filteredTwos = "";
    public transient String filteredThrees = "";

    public void setStatsForFilters(String freeThrows, String twos, String threes) {
        filteredFreeThrows = freeThrows;
        filteredTwos = twos;
        filteredThrees = threes;
    }

    @Override
    public String toString() {
        return name;
    }
}
