/*
 * Models the rows of a schedule list. Each row is either a section header or a game paired with
 * the team whose schedule it is, and its Type selects the layout.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

/**
 * One row of the schedule list: a month section header or a game (scheduled or final) of a team.
 */
public class ScheduleRow {

    public enum Type { SECTION, GAME_SCHEDULED, GAME_FINAL }

    /** A section header, e.g. a month. */
    public static class Section {
        public String heading;

        public Section(String heading) {
            this.heading = heading;
        }
    }

    /** The team whose schedule is shown. */
    public static class Team {
        public String name;
        public String triCode;
        public String record;

        public Team(String name, String triCode, String record) {
            this.name = name;
            this.triCode = triCode;
            this.record = record;
        }
    }

    /**
     * Only the fields that belong to the type are set: section rows leave game and team null, and
     * game rows leave section null.
     */
    public Type type;
    public Section section;
    public ScheduleGame game;
    public Team team;

    public ScheduleRow(Section section) {
        this.type = Type.SECTION;
        this.section = section;
    }

    /** A game row; final games (and byes) use the final layout. */
    public ScheduleRow(ScheduleGame game, Team team) {
        this.game = game;
        this.team = team;
        // Only SCHEDULED games use the scheduled layout. For example, a LIVE game also gets
        // GAME_FINAL.
        this.type = game.type == ScheduleGame.Type.SCHEDULED ? Type.GAME_SCHEDULED : Type.GAME_FINAL;
    }
}
