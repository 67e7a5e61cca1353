/*
 * Plain serializable record of one shot.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import java.io.Serializable;

/** One shot: where on the court (x, y as fractions of the court image), by whom, when, made or not. */
public class ShotTrackerShot implements Serializable {
    /**
     * ShotBreakdown.getQuarter uses a constant's position as its array index, so this order must
     * match the layout of quarters.
     */
    public enum Quarter { Q1, Q2, Q3, Q4, OT }

    public enum Type { MAKE, MISS }

    public float x = 0f;
    public float y = 0f;
    public Type type = Type.MISS;
    public Quarter quarter = Quarter.Q1;
    public ShotTrackerTeam.Team team = ShotTrackerTeam.Team.HOME;
    public String player_id = "";
}
