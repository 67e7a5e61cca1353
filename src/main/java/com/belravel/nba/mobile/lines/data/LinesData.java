/*
 * Sorts the Player children of a lines node into one list per position code, keeping document
 * order within each list. The lists are public and start empty, so a position with no players
 * gives an empty list, never null.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The team's lines: the players at each position (left wing, centre, right wing, left and right
 * defence, goalie), each list in line order. Read from the <Lines> feed, whose <Player> nodes carry
 * a Position attribute (LW, C, RW, LD, RD, G).
 */
public class LinesData implements Serializable {

    public ArrayList<LinesPlayer> LW = new ArrayList<>();
    public ArrayList<LinesPlayer> C = new ArrayList<>();
    public ArrayList<LinesPlayer> RW = new ArrayList<>();
    public ArrayList<LinesPlayer> LD = new ArrayList<>();
    public ArrayList<LinesPlayer> RD = new ArrayList<>();
    public ArrayList<LinesPlayer> G = new ArrayList<>();

    public LinesData(Node node) {
        // A LinesPlayer is built for every node, even one whose position is skipped later.
        for (Node playerNode : node.getChildrenWithName("Player")) {
            LinesPlayer player = new LinesPlayer(playerNode);
            String position = playerNode.getAttributeWithName("Position");
            // Nodes without a Position attribute are ignored.
            if (position == null) continue;
            // Trimming and upper-casing make " lw " count as LW. Any other code, such as "D", is
            // dropped.
            switch (position.trim().toUpperCase()) {
                case "LW": LW.add(player); break;
                case "C": C.add(player); break;
                case "RW": RW.add(player); break;
                case "LD": LD.add(player); break;
                case "RD": RD.add(player); break;
                case "G": G.add(player); break;
                default: break;
            }
        }
    }
}
