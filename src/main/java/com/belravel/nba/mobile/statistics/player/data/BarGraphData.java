/*
 * Serializable model of one bar graph card: a title, a heading and bars. Each bar holds its name,
 * value and maximum as numeric text, defaulting to "0".
 */
package com.belravel.nba.mobile.statistics.player.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A player's stats drawn as vertical bars (career or season), each against its maximum. */
public class BarGraphData implements Serializable {

    public static class Bar implements Serializable {
        public String name = "";
        public String value = "0";
        public String max = "0";
    }

    public String cardTitle = "";
    public String heading = "";
    public List<Bar> bars = new ArrayList<>();
}
