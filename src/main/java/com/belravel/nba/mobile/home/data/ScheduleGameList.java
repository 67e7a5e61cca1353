/*
 * A schedule that is itself a list of games, so callers fill and read it directly.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.nba.mobile.schedule.data.ScheduleGame;

import java.util.ArrayList;
import java.util.List;

/**
 * The games of a schedule list card (D20, F9), in schedule order.
 */
public class ScheduleGameList extends ArrayList<ScheduleGame> {

    /** How many played games the "last games" card shows. */
    public static final int LAST_GAMES = 5;

    /** The last played (final) games, the most recent first, at most {@link #LAST_GAMES}. */
    public List<ScheduleGame> getLastNGames() {
        List<ScheduleGame> played = new ArrayList<>();
        // Walks back from the end and stops at five finals. With 8 games where only indexes 0 to 6
        // are final, it returns 6, 5, 4, 3 and 2. An empty list returns an empty list.
        for (int i = size() - 1; i >= 0 && played.size() < LAST_GAMES; i--) {
            if (get(i).type == ScheduleGame.Type.FINAL) played.add(get(i));
        }
        return played;
    }
}
