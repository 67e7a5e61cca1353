/*
 * Builds a list of SortStat from a node's Stat children, in document order, and takes its name
 * from the node's Name attribute; as an ArrayList it can be sorted or indexed directly.
 */
package com.belravel.common.android.util.tablet;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A row of statistics (one season of a player, one column set of a table).
 */
public class StatsGroup extends ArrayList<SortStat> {

    public String name = "";

    public StatsGroup() {
    }

    /** from {@code <StatsGroup Name=".."><Stat Name=".." Value=".."/>...</StatsGroup>} */
    public StatsGroup(Node node) {
        // A missing Name attribute leaves name as "", because getAttributeWithName never returns
        // null.
        name = node.getAttributeWithName("Name");
        for (Node stat : node.getChildrenWithName("Stat")) {
            add(new SortStat(stat));
        }
    }

    /** number of statistics */
    public int getCount() {
        return size();
    }
}
