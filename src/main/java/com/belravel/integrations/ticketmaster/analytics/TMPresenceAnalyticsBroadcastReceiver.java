/*
 * Turns every analytics broadcast it receives into one app analytics event, with a fixed major
 * string and the text after the action's last dot as the minor; an intent with no action is
 * dropped without an event.
 */
package com.belravel.integrations.ticketmaster.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

/**
 * Receives the Presence SDK's analytics broadcasts (screens shown, transfers, resales...) and
 * reports each as an app analytics event: major "TM_PRESENCE", minor the action's last part
 * (e.g. "MYTICKETSCREENSHOWED").
 */
public class TMPresenceAnalyticsBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = "TMPresenceAnalytics";
	public static final String ANALYTICS_MAJOR = "TM_PRESENCE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null || intent.getAction() == null) { return; }
		String action = intent.getAction();
		// lastIndexOf gives -1 when the action has no dot, so the whole action string becomes the
		// minor.
		String minor = action.substring(action.lastIndexOf('.') + 1);
		DLog.v(TAG, "Presence analytics event: " + minor);
		AnalyticsManager.registerEvent(ANALYTICS_MAJOR, minor, "");
	}
}
