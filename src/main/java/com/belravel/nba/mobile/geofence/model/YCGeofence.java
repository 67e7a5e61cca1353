/*
 * Built from a Geofence element and its Region children. Identity is the id alone, so the
 * entered-geofence set and config lookups treat geofences with equal ids as one.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place (e.g. the arena) watched for entry and exit: its id, name and the circular regions that
 * make it up. Two geofences are the same when their ids are.
 */
public class YCGeofence implements Serializable {

    /** One circle of a geofence; its id is the request id of the Android geofence built from it. */
    public static class Region implements Serializable {
        public String id;
        public double latitude;
        public double longitude;
        public float radius;

        Region(Node node, String geofenceId, int index) {
            id = GeofenceXml.string(node, "Id");
            // A region without an Id gets the geofence id plus its position among all regions, so
            // the second region of "arena" becomes "arena_1".
            if (id.isEmpty()) id = geofenceId + "_" + index;
            // Missing or bad coordinates fall back to 0, and a missing radius falls back to 100
            // metres, the unit that distanceBetween and setCircularRegion use.
            latitude = GeofenceXml.number(node, "Latitude", 0);
            longitude = GeofenceXml.number(node, "Longitude", 0);
            radius = (float) GeofenceXml.number(node, "Radius", 100);
        }
    }

    public String id;
    public String name;
    public List<Region> regions = new ArrayList<>();

    public YCGeofence(Node node) {
        id = GeofenceXml.string(node, "Id");
        name = GeofenceXml.string(node, "Name");
        int index = 0;
        for (Node regionNode : node.getChildrenWithName("Region")) {
            regions.add(new Region(regionNode, id, index++));
        }
    }

    @Override
    public boolean equals(Object o) {
        // The id is never null, because GeofenceXml.string returns an empty string for a missing
        // attribute.
        return o instanceof YCGeofence && id.equals(((YCGeofence) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
