/*
 * Serializable holder for one game's shot chart: both teams with their shots and players, which
 * side is the app's team, an overtime flag, and the availability flag with its text.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import java.io.Serializable;

/** The shot chart of a game (G20 card). */
public class ShotTrackerData implements Serializable {
    public String gameId = "";
    public ShotTrackerTeam awayTeam = new ShotTrackerTeam();
    public ShotTrackerTeam homeTeam = new ShotTrackerTeam();
    /** The app's team, shown first. */
    public ShotTrackerTeam.Team clientTeam = ShotTrackerTeam.Team.HOME;
    public boolean hasOT = false;
    public boolean isAvailable = true;
    public String unavailable = "";
}
