/*
 * Collects one session's analytics actions in a thread-safe list, with a random id and a start
 * time fixed when the session is created.
 */
package com.belravel.common.android.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The analytics of one app session: the events recorded since it began.
 */
public class AnalyticsSession {

    public final String id = UUID.randomUUID().toString();
    public final long startTime = System.currentTimeMillis();
    private final List<AnalyticsAction> events = Collections.synchronizedList(new ArrayList<AnalyticsAction>());

    /** builds an event of this session */
    public AnalyticsAction getEvent(AnalyticsAction.ActionType type, String resourceMajor, String resourceMinor,
                                    String typeMinor, String teamId) {
        // Only builds the action; it is not added to this session's events.
        return new AnalyticsAction(type.name(), typeMinor, resourceMajor, resourceMinor, teamId);
    }

    /**
     * Package-private, so actions are recorded through AnalyticsManager.registerAction.
     */
    void add(AnalyticsAction action) {
        events.add(action);
    }

    public List<AnalyticsAction> getEvents() {
        synchronized (events) {
            // Returns a copy, so callers can iterate while other threads keep adding.
            return new ArrayList<>(events);
        }
    }
}
