/*
 * Returns an application context without needing one from the caller. It first tries the default
 * Firebase app, and if that throws IllegalStateException it falls back to the current Application
 * found by reflection.
 */
package com.belravel.nba.mobile.application;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The application context for app-wide managers whose static entry points take no context
 * (push, personalized jersey, loyalty): Firebase's when Firebase is set up, else the running
 * application's.
 */
public final class ApplicationContextHolder {

    private ApplicationContextHolder() {
    }

    public static Context get() {
        try {
            // FirebaseApp.getInstance throws IllegalStateException when the default Firebase app
            // isn't initialized, which triggers the fallback.
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            try {
                // Calls the hidden static ActivityThread.currentApplication. Any reflection
                // failure is rethrown as IllegalStateException, so callers only ever see that one
                // exception type.
                return (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("No application context", ex);
            }
        }
    }
}
