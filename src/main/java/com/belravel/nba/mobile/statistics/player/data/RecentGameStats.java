/*
 * Serializable model of a game log as a grid of text values. The header rows hold the stat names.
 * Each game holds rows of values in the same column order. The get methods index straight into
 * these lists and throw for an index out of range.
 */
package com.belravel.nba.mobile.statistics.player.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A player's game log: the stat names (header row) and, per recent game, its date, opponent and
 * stat values in the same order.
 */
public class RecentGameStats implements Serializable {

    public static class Value implements Serializable {
        public String value = "";
    }

    /** A row of values. */
    public static class Row implements Serializable {
        public List<Value> values = new ArrayList<>();

        /**
         * The number of columns in this row.
         */
        public int getCount() {
            return values.size();
        }

        public Value get(int index) {
            return values.get(index);
        }
    }

    public static class Game implements Serializable {
        public String date = "";
        public String opponentTriCode = "";
        /**
         * Rows of this game's values. Column i of a row lines up with column i of the header rows.
         */
        public List<Row> rows = new ArrayList<>();

        public Row get(int index) {
            return rows.get(index);
        }
    }

    public String heading = "";
    /** The header rows (stat names). */
    public List<Row> header = new ArrayList<>();
    public List<Game> games = new ArrayList<>();

    public Row get(int index) {
        return header.get(index);
    }
}
