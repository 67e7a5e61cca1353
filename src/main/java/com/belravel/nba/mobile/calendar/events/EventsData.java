/*
 * Builds a VenueEvent for each Event child of the node, keeping their order; a node with no such
 * children gives an empty list.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The upcoming events feed: the <Event> nodes of the response, in feed order.
 */
public class EventsData extends ArrayList<VenueEvent> {

    public EventsData(Node node) {
        super();
        for (Node eventNode : node.getChildrenWithName("Event")) {
            add(new VenueEvent(eventNode));
        }
    }
}
