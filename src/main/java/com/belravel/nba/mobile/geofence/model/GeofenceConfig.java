/*
 * Parses the geofences, their actions and their states from the config node. It also carries the
 * user's mutable state: the set of geofences they are inside, per-action trigger counts and a
 * capped event log, all kept by Java serialization. Actions and states are grouped by geofence id.
 * Regions are mapped back to geofences by their ids, which also serve as the request ids of the
 * system geofences that toAndroidGeofences builds.
 */
package com.belravel.nba.mobile.geofence.model;

import com.google.android.gms.location.Geofence;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The geofencing config (GEOFENCE_CONFIG feed) and the user's geofence state: the geofences, their
 * actions and states, which geofences the user is inside, and a log of geofence events. Saved to
 * disk between runs.
 *
 * <pre>
 * &lt;GeofenceConfig AllowedInForeground="false"&gt;
 *   &lt;Geofences&gt;&lt;Geofence Id=".." Name=".."&gt;&lt;Region Id=".." Latitude=".." Longitude=".." Radius=".."/&gt;&lt;/Geofence&gt;&lt;/Geofences&gt;
 *   &lt;Actions&gt;&lt;Action Id=".." GeofenceId=".." Type="ENTER|EXIT|BOTH" Start=".." End=".." Cooldown="s" MaxTriggerCount=".." Priority=".."&gt;
 *     &lt;Trigger Title=".." Message=".." Target="yc://.."/&gt;&lt;/Action&gt;&lt;/Actions&gt;
 *   &lt;States&gt;&lt;State GeofenceId=".." Start=".." End=".."&gt;&lt;Entry Key=".." Value=".."/&gt;&lt;/State&gt;&lt;/States&gt;
 * &lt;/GeofenceConfig&gt;
 * </pre>
 */
public class GeofenceConfig implements Serializable {

    private static final int MAX_EVENTS = 200;

    /**
     * Keyed by geofence id in feed order; a repeated id replaces the earlier geofence but keeps
     * its first position.
     */
    private final LinkedHashMap<String, YCGeofence> geofences = new LinkedHashMap<>();
    private final HashMap<String, List<YCGeofenceAction>> actions = new HashMap<>();
    private final HashMap<String, List<YCGeofenceState>> states = new HashMap<>();
    /**
     * Members are compared by geofence id, because YCGeofence equality is by id. The field is not
     * final because setEnteredGeofences swaps in a copy.
     */
    private Set<YCGeofence> enteredGeofences = new HashSet<>();
    private final boolean allowedInForeground;
    public List<String> geofenceEvents = new ArrayList<>();

    public GeofenceConfig(Node node) {
        // Only a case-insensitive "true" enables it; a missing or different value leaves it false.
        allowedInForeground = "true".equalsIgnoreCase(node.getAttributeWithName("AllowedInForeground"));
        // When there is no Geofences wrapper, Geofence elements are read directly from the root
        // node.
        Node geofencesNode = node.hasChildWithName("Geofences") ? node.getChildWithName("Geofences") : node;
        for (Node geofenceNode : geofencesNode.getChildrenWithName("Geofence")) {
            YCGeofence geofence = new YCGeofence(geofenceNode);
            geofences.put(geofence.id, geofence);
        }
        if (node.hasChildWithName("Actions")) {
            for (Node actionNode : node.getChildWithName("Actions").getChildrenWithName("Action")) {
                YCGeofenceAction action = new YCGeofenceAction(actionNode);
                // Actions keep feed order within their geofence id's list, including actions whose
                // geofence id matches no geofence.
                getOrCreate(actions, action.geofenceId).add(action);
            }
        }
        if (node.hasChildWithName("States")) {
            for (Node stateNode : node.getChildWithName("States").getChildrenWithName("State")) {
                YCGeofenceState state = new YCGeofenceState(stateNode);
                getOrCreate(states, state.geofenceId).add(state);
            }
        }
    }

    /**
     * Returns the key's list, first storing a new empty one when the key is absent.
     */
    private static <T> List<T> getOrCreate(HashMap<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    /** Whether geofences are watched by the app's own foreground service instead of the system. */
    public boolean allowedInForeground() {
        return allowedInForeground;
    }

    public Collection<YCGeofence> getAllGeofences() {
        return geofences.values();
    }

    public boolean hasGeofenceWithId(String id) {
        return geofences.containsKey(id);
    }

    public YCGeofence getGeofenceForId(String id) {
        return geofences.get(id);
    }

    /** The geofence one of whose regions has the request id [regionId], or null. */
    public YCGeofence getGeofenceForRegionId(String regionId) {
        // Walks every region of every geofence; the first region with a matching id wins.
        for (YCGeofence geofence : geofences.values()) {
            for (YCGeofence.Region region : geofence.regions) {
                if (region.id.equals(regionId)) return geofence;
            }
        }
        return null;
    }

    /** The actions of a geofence (an empty list when it has none). */
    public List<YCGeofenceAction> getActionsForGeofenceId(String id) {
        List<YCGeofenceAction> list = actions.get(id);
        // The empty fallback is not stored, so adding to it changes nothing; use
        // putActionsForGeofenceId to store a list.
        return list != null ? list : new ArrayList<>();
    }

    public void putActionsForGeofenceId(String id, List<YCGeofenceAction> geofenceActions) {
        actions.put(id, geofenceActions);
    }

    /** The states of a geofence, or null when it has none. */
    public List<YCGeofenceState> getStatesForGeofenceId(String id) {
        return states.get(id);
    }

    public Set<YCGeofence> getEnteredGeofences() {
        // Returns the live set, not a copy, so changes made through it change this config.
        return enteredGeofences;
    }

    public void setEnteredGeofences(Set<YCGeofence> entered) {
        // Stores a copy, so later changes to the caller's set do not reach this config.
        enteredGeofences = new HashSet<>(entered);
    }

    /** Marks the geofence entered; false when the user was already inside. */
    public boolean markEnterGeofence(YCGeofence geofence) {
        return enteredGeofences.add(geofence);
    }

    /** Marks the geofence left; false when the user was not inside. */
    public boolean markExitGeofence(YCGeofence geofence) {
        return enteredGeofences.remove(geofence);
    }

    /** Records that the action fired now (count and time, used by its limits). */
    public void markActionTriggered(YCGeofenceAction action) {
        // Actions are matched by id. The stored action's count and time are advanced, and a
        // different caller instance with the same id gets those values copied in, so both agree.
        // With no stored match, only the caller's action is advanced.
        for (YCGeofenceAction stored : getActionsForGeofenceId(action.geofenceId)) {
            if (stored.equals(action)) {
                stored.markTriggered();
                if (stored != action) {
                    action.timesTriggered = stored.timesTriggered;
                    action.lastTriggerTime = stored.lastTriggerTime;
                }
                return;
            }
        }
        action.markTriggered();
    }

    /** Adds a timestamped line to the geofence event log (the newest 200 are kept). */
    public void addEvent(String event) {
        geofenceEvents.add(DateFormat.getDateTimeInstance().format(new Date()) + ": " + event);
        // At 200 entries, adding one makes 201, and the oldest entry, at index 0, is dropped.
        while (geofenceEvents.size() > MAX_EVENTS) {
            geofenceEvents.remove(0);
        }
    }

    public List<String> getGeofenceEventsList() {
        return geofenceEvents;
    }

    /** One system geofence per region, reporting entry and exit. */
    public List<Geofence> toAndroidGeofences() {
        List<Geofence> result = new ArrayList<>();
        for (YCGeofence geofence : geofences.values()) {
            for (YCGeofence.Region region : geofence.regions) {
                // The region id becomes the request id, which getGeofenceForRegionId maps back to
                // its geofence; these fences never expire.
                result.add(new Geofence.Builder()
                        .setRequestId(region.id)
                        .setCircularRegion(region.latitude, region.longitude, region.radius)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
            }
        }
        return result;
    }
}
