// Stands in for the Presence sign-in SDK's TmxLoginNotifier (not served): the registered sign-in listeners.
package com.dranotix.presencesdk.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TmxLoginNotifier {
    private static final TmxLoginNotifier INSTANCE = new TmxLoginNotifier();
    private final List<PresenceLoginListener> listeners = new CopyOnWriteArrayList<>();

    private TmxLoginNotifier() {
    }

    public static TmxLoginNotifier getInstance() {
        return INSTANCE;
    }

    public void registerLoginListener(PresenceLoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterAllLoginListeners() {
        listeners.clear();
    }

    public List<PresenceLoginListener> getLoginListeners() {
        return listeners;
    }
}
