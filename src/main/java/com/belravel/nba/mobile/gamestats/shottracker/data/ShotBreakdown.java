/*
 * Holds the made/attempted pairs of one shot kind for each quarter.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import java.io.Serializable;

/** Shots of one kind (free throws, paint, two, three) made and attempted, per quarter. */
public class ShotBreakdown implements Serializable {
    /** [made, attempted] of each quarter: Q1, Q2, Q3, Q4, OT. */
    public int[][] quarters = new int[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

    /** [made, attempted] in the quarter. */
    public int[] getQuarter(ShotTrackerShot.Quarter quarter) {
        int index = quarter.ordinal();
        // A missing or short pair reads as a new {0, 0}; otherwise the stored array itself is
        // returned, so writing into it changes the breakdown.
        if (quarters == null || index >= quarters.length || quarters[index] == null || quarters[index].length < 2) {
            return new int[]{0, 0};
        }
        return quarters[index];
    }
}
