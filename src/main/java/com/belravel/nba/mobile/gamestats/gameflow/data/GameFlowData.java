/*
 * Serializable model of how a game's score went: tri-codes, state and an ordered list of points.
 * GameFlowCoordinator and its chart read the points, and the listeners read the tri-codes.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How the score of a game went: the score after each scoring play, in game order (G21 card).
 */
public class GameFlowData implements Serializable {

    /**
     * Each point carries running totals, not the points scored on that play.
     */
    public static class Point implements Serializable {
        /** Game time of the play, e.g. "1st 12:34". */
        public String time = "";
        public String period = "";
        public int awayScore = 0;
        public int homeScore = 0;
        public String description = "";
    }

    public String id = "";
    public BoxScoreData.BoxState box_state = BoxScoreData.BoxState.PREVIEW;
    /**
     * Text about unavailability. Nothing here reads it.
     */
    public String unavailable = "";
    public String awayTriCode = "";
    public String homeTriCode = "";
    /**
     * A public field, so it may be set to null. isEmpty and the coordinator both treat null like
     * an empty list.
     */
    public List<Point> points = new ArrayList<>();

    /**
     * true for both a null and an empty list.
     */
    public boolean isEmpty() {
        return points == null || points.isEmpty();
    }
}
