/*
 * Sends fan actions to the loyalty server and builds the intent for the rewards hub web page.
 * reportAction checks the enabled flag and the cached ticket on the calling thread, then queues
 * the POST on one background thread. initUserHub only builds an intent, which the caller must
 * start. logoutSync clears this feature's preferences file.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nhl.sabres.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The fan loyalty (rewards) programme: reports the signed-in fan's actions (reading an article,
 * tweeting, sharing, listening to a podcast) to the loyalty server and opens the fan's rewards hub.
 * Only active when the programme is enabled for the app.
 */
public class LoyaltyManager {

    private static final String TAG = "Loyalty";
    private static final String PREFS = "loyalty manager";

    /** Whether the app takes part in the loyalty programme. */
    public static boolean YC_LOYALTY_ENABLED = false;

    /**
     * A single worker thread sends reports one at a time, in the order they were queued, off the
     * caller's thread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public enum UserActionType {
        VIEW_ARTICLE, TWEET, SHARE_CONTENT, LISTEN_POD
    }

    /** One action of the fan: its type and the content it was about (title and id), if any. */
    public static class UserAction {
        public final UserActionType type;
        public final String title;
        public final String contentId;

        public UserAction(UserActionType type) {
            // An action with no content leaves title and contentId null, and those parameters are
            // then not sent.
            this(type, null, null);
        }

        public UserAction(UserActionType type, String title, String contentId) {
            this.type = type;
            this.title = title;
            this.contentId = contentId;
        }
    }

    /** Reports the action of the signed-in fan (nothing when the programme is off or signed out). */
    public static void reportAction(Context context, UserAction action) {
        // Returns silently when the programme is off or an input is missing.
        if (!YC_LOYALTY_ENABLED || context == null || action == null) return;
        String ticket = BelravelAccountManager.getCachedAccessTicket();
        // Without a ticket the fan counts as signed out, and nothing is sent.
        if (TextUtils.isEmpty(ticket)) return;
        String url = context.getString(R.string.loyalty_server_url) + "/actions";
        Map<String, String> parameters = new HashMap<>();
        // The enum constant's name becomes the action value, for example VIEW_ARTICLE, with title
        // and contentId added only when present.
        parameters.put("action", action.type.name());
        if (action.title != null) parameters.put("title", action.title);
        if (action.contentId != null) parameters.put("contentId", action.contentId);
        Map<String, String> headers = new HashMap<>();
        // The ticket is read and placed in a header before queuing, so a later sign-out does not
        // affect a report that is already queued.
        headers.put("X-BelraVel-Ticket", ticket);
        executor.execute(() -> {
            // The answer is only logged by its status code, and a failed report is not retried.
            Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, null, headers, parameters, true, false, false);
            DLog.v(TAG, "Reported " + action.type + ": " + connection.code);
        });
    }

    /** Forgets the fan's loyalty state on sign-out. */
    public static void logoutSync(Context context) {
        // apply clears the in-memory values at once and writes the emptied file in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The intent opening the fan's rewards hub (a web page of the loyalty server).
     *
     * @param showRewards open on the rewards list instead of the activity feed
     * @param newTask     start it in a new task
     */
    public static Intent initUserHub(Context context, boolean showRewards, boolean newTask, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        // showRewards appends /rewards to the hub URL; otherwise the base hub URL opens.
        String url = context.getString(R.string.loyalty_hub_url) + (showRewards ? "/rewards" : "");
        intent.putExtra(WebActivity.EXTRA_URL, url);
        // A null or empty title falls back to REWARDS.
        intent.putExtra(WebActivity.EXTRA_TITLE, TextUtils.isEmpty(title) ? "REWARDS" : title);
        intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, "LOYALTY");
        // Needed when the caller's context is not an activity, because Android then requires a new
        // task to start one.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
