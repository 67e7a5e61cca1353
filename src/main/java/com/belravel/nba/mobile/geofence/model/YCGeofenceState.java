/*
 * Parses a State element into its geofence id, an optional time range and its Entry key/value
 * pairs.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Key/value pairs that hold while the user is inside a geofence during the state's time range
 * (e.g. "IN_ARENA" = "true" during a game), used to tailor the app's content.
 */
public class YCGeofenceState implements Serializable {

    public String geofenceId;
    public Date startTime;
    public Date endTime;
    public HashMap<String, String> entries = new HashMap<>();

    public YCGeofenceState(Node node) {
        geofenceId = GeofenceXml.string(node, "GeofenceId");
        startTime = GeofenceXml.date(node, "Start");
        // Dates that are missing or do not parse are null.
        endTime = GeofenceXml.date(node, "End");
        for (Node entry : node.getChildrenWithName("Entry")) {
            // A repeated Key keeps its last Value.
            entries.put(GeofenceXml.string(entry, "Key"), GeofenceXml.string(entry, "Value"));
        }
    }

    public boolean hasBegun() {
        // Null bounds mean no limit. At exactly the start time the state has begun, and at exactly
        // the end time it has not yet expired.
        return startTime == null || !new Date().before(startTime);
    }

    public boolean hasExpired() {
        return endTime != null && new Date().after(endTime);
    }
}
