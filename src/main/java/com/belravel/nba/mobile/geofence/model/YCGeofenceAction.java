/*
 * Parses one action from an Action element with an optional Trigger child. It also carries the
 * trigger count and last trigger time, which GeofenceConfig.markActionTriggered advances and
 * serialization keeps.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;

/**
 * What to do when the user enters or leaves a geofence: show a message (title and text, opening
 * the target when tapped), open the target directly, or add/remove push tags
 * (yc://action/PUSH_ADD_TAG?tag=..). Limited to a time range, a cooldown between triggers and a
 * maximum number of triggers. Actions are the same when their ids are; they run in priority order.
 */
public class YCGeofenceAction implements Serializable, Comparable<YCGeofenceAction> {

    public enum Type {
        ENTER, EXIT, BOTH;

        static Type fromString(String s) {
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(s)) return t;
            }
            // An unknown or empty type is read as ENTER.
            return ENTER;
        }
    }

    public static class Trigger implements Serializable {
        public String title;
        public String message;
        public String target;

        Trigger(Node node) {
            title = GeofenceXml.string(node, "Title");
            message = GeofenceXml.string(node, "Message");
            target = GeofenceXml.string(node, "Target");
        }
    }

    public String id;
    public String geofenceId;
    public Type type;
    public Trigger trigger;
    public Date startTime;
    public Date endTime;
    /** Minimum time between two triggers, in milliseconds (0: none). */
    public long triggerCooldown;
    /** Maximum number of triggers (0: no limit). */
    public int maxTriggerCount;
    public int priority;
    public int timesTriggered;
    public Date lastTriggerTime;

    public YCGeofenceAction(Node node) {
        id = GeofenceXml.string(node, "Id");
        geofenceId = GeofenceXml.string(node, "GeofenceId");
        type = Type.fromString(GeofenceXml.string(node, "Type"));
        startTime = GeofenceXml.date(node, "Start");
        // Start and end are null when missing or unparsable, and hasBegun and hasExpired treat
        // null as no limit.
        endTime = GeofenceXml.date(node, "End");
        // The feed gives seconds, so "90" becomes 90000.
        triggerCooldown = GeofenceXml.integer(node, "Cooldown", 0) * 1000L;
        maxTriggerCount = (int) GeofenceXml.integer(node, "MaxTriggerCount", 0);
        priority = (int) GeofenceXml.integer(node, "Priority", 0);
        // Without a Trigger child, trigger stays null.
        if (node.hasChildWithName("Trigger")) {
            trigger = new Trigger(node.getChildWithName("Trigger"));
        }
    }

    public boolean hasBegun() {
        // True when there is no start time or when now is at or after it.
        return startTime == null || !new Date().before(startTime);
    }

    public boolean hasExpired() {
        // Expiry is strictly after the end, so at exactly the end time the action has not yet
        // expired.
        return endTime != null && new Date().after(endTime);
    }

    /** Records a trigger now. */
    void markTriggered() {
        // This is package-private, so code outside the package records triggers through
        // GeofenceConfig.markActionTriggered.
        timesTriggered++;
        lastTriggerTime = new Date();
    }

    @Override
    public int compareTo(YCGeofenceAction other) {
        // The order is ascending, so sorting puts the lowest priority value first.
        return Integer.compare(priority, other.priority);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the id, which markActionTriggered relies on to find the
        // stored action.
        return o instanceof YCGeofenceAction && id.equals(((YCGeofenceAction) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "action " + id + " (" + type + ") for geofence " + geofenceId;
    }
}
