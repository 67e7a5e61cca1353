/*
 * Serializable model of a player's page. It groups the bio card, the career and season bar graphs,
 * and the game logs, each defaulting to an empty instance.
 */
package com.belravel.nba.mobile.statistics.player.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A player's page data: bio card, bar graphs and game logs. */
public class PlayerData implements Serializable {
    public String id = "";
    public PlayerCard player_card = new PlayerCard();
    public BarGraphData careerBarGraphData = new BarGraphData();
    public BarGraphData seasonBarGraphData = new BarGraphData();
    public List<RecentGameStats> game_log_data = new ArrayList<>();
}
