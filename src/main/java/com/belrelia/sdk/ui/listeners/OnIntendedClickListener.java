/*
 * Subclasses put their action in onIntendedClick, and the final onClick decides whether to run it;
 * each listener instance keeps its own last time.
 */
package com.belrelia.sdk.ui.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click coming within {@link #MIN_CLICK_INTERVAL} ms of
 * the last handled one, so a double tap does not start an action twice.
 */
public abstract class OnIntendedClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    private long lastClickTime = 0;

    public abstract void onIntendedClick();

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click handled yet. Ignored clicks leave lastClickTime alone, so taps 400
        // and 700 ms after a handled one are ignored and run, in that order.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onIntendedClick();
    }
}
