/*
 * Keeps a static registry of listeners per action type. addListener and removeListener change it
 * under the class lock. performActionEvent copies the matching list under that lock and calls the
 * listeners outside it, so a listener may add or remove listeners during dispatch without changing
 * who receives the current event.
 */
package com.belravel.common.integration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes app events (push tag changes, sign-ins...) to the integrations that listen for them.
 */
public class IntegrationEventManager {

    public interface IntegrationEventListener {
        void onActionEvent(String actionType, Object data);
    }

    private static final Map<String, List<IntegrationEventListener>> listeners = new HashMap<>();

    public static synchronized void addListener(String actionType, IntegrationEventListener listener) {
        List<IntegrationEventListener> list = listeners.get(actionType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(actionType, list);
        }
        // The same listener can be added twice and is then called twice per event; removeListener
        // takes out one occurrence per call.
        list.add(listener);
    }

    public static synchronized void removeListener(String actionType, IntegrationEventListener listener) {
        List<IntegrationEventListener> list = listeners.get(actionType);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** hands the event to every listener of its type */
    public static void performActionEvent(String actionType, Object data) {
        List<IntegrationEventListener> copy;
        synchronized (IntegrationEventManager.class) {
            List<IntegrationEventListener> list = listeners.get(actionType);
            copy = list == null ? new ArrayList<IntegrationEventListener>() : new ArrayList<>(list);
        }
        for (IntegrationEventListener l : copy) {
            // Listeners run on the caller's thread in the order they were added, and an exception
            // from one stops the rest.
            l.onActionEvent(actionType, data);
        }
    }
}
