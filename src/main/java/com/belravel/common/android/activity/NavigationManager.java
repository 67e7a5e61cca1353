/*
 * Starts a screen and can finish the current one, so the new screen replaces it on the back stack.
 */
package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen stack helpers.
 */
public class NavigationManager {

    /**
     * Starts the intent and, when finishCurrent is set and the context is an activity, finishes
     * that activity so that the new screen takes its place.
     */
    public static void replaceTopActivity(Context context, Intent intent, boolean finishCurrent) {
        if (intent == null) {
            return;
        }
        // Starting an activity from a context that is not an activity, such as an application or
        // service, needs a new task, or the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
