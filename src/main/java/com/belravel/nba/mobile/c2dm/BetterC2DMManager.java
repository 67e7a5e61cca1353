/*
 * Keeps the push opt-in state, the device's push token and the user's and geofences' topic tags in
 * one private preferences file, and syncs them with the push server. optIn and the array form of
 * updateSetting change local state on the calling thread. They then queue their network work on
 * one background executor and post the outcome to the listener through a main-thread handler, so
 * server calls run one at a time in submission order. submitSync builds each registration from the
 * stored token and getAllTags, which merges the parsed config list from getTagData with the stored
 * enabled and geofence sets. displayMessage does not depend on registration: it records a message
 * centre entry and posts a notification.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.application.ApplicationContextHolder;
import com.belravel.nba.mobile.messagecentre.Message;
import com.belravel.nba.mobile.messagecentre.MessageCache;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's push notifications: opting in (getting the device's push token and registering it with
 * the push server), the push topics (tags) the user has on, the tags geofences add and remove, and
 * showing a push message (notification plus message centre entry).
 *
 * State is kept in the "better c2dm manager" preferences; the available topics come from the push
 * tags config (config_base_url + PUSH_TAGS_CONFIG); the server is push_server_url.
 */
public class BetterC2DMManager {

    private static final String TAG = "BetterC2DMManager";
    private static final String PREFS = "better c2dm manager";
    private static final String KEY_OPTED_IN = "opted in";
    private static final String KEY_ACKED = "acked";
    private static final String KEY_REGISTERED = "registered";
    private static final String KEY_TOKEN = "token";
    /**
     * KEY_ENABLED_TAGS is absent until a tag is first changed; while it is absent, each tag
     * follows its enabled_by_default (see getTagData and the array updateSetting).
     */
    private static final String KEY_ENABLED_TAGS = "enabled tags";
    private static final String KEY_GEOFENCE_TAGS = "geofence tags";
    /**
     * Raw text of the last successfully downloaded push tags config, parsed lazily by getTagData.
     */
    private static final String KEY_TAGS_CONFIG = "tags config";
    /**
     * Only read in this class, with true as the default; nothing here writes it.
     */
    private static final String KEY_GEOFENCED_PUSH = "geofenced push enabled";
    /**
     * On API 26+ displayMessage creates this channel before every notify; creating an existing
     * channel again keeps the user's settings for it.
     */
    private static final String CHANNEL_ID = "push_messages";

    /** Whether the user has answered the push opt-in question. */
    public static boolean HAS_ACKED = false;
    /** Whether the user has opted in to push. */
    public static boolean HAS_OPTED_IN = false;

    /**
     * REGISTERED and UNREGISTERED reach onRegistrationSuccess; TOKEN_ERROR and SERVER_ERROR reach
     * onRegistrationError (see optIn).
     */
    public enum C2DMCode {
        REGISTERED, UNREGISTERED, TOKEN_ERROR, SERVER_ERROR
    }

    /**
     * Every callback runs on the main thread through mainHandler. The registration pair answers
     * optIn; the settings pair answers the array updateSetting, which calls neither when the
     * device is not opted in or has no token.
     */
    public interface RegistrationListener {
        void onRegistrationSuccess(C2DMCode code);

        void onRegistrationError(C2DMCode code);

        void onSettingsUpdateSuccess();

        void onSettingsUpdateError();
    }

    /**
     * A single thread for all push server work, so a registration and later tag updates reach the
     * server in the order they were queued.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Parsed tag list, guarded by the class lock: getTagData and clearState are static
     * synchronized, and loadTagData locks the class to reset it. Null means it is parsed again
     * from KEY_TAGS_CONFIG on the next read.
     */
    private static NotificationTags tagData;
    /**
     * Used both as the notification id and as the PendingIntent request code, then incremented, so
     * each message gets its own notification and tap intent; it restarts at 1 in each process.
     */
    private static int notificationId = 1;

    private static Context context() {
        return ApplicationContextHolder.get();
    }

    /**
     * Every preference access also folds the stored opt-in and ack flags into the static fields;
     * the OR only ever raises them from false to true and never lowers them.
     */
    private static SharedPreferences prefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        HAS_OPTED_IN = HAS_OPTED_IN || prefs.getBoolean(KEY_OPTED_IN, false);
        HAS_ACKED = HAS_ACKED || prefs.getBoolean(KEY_ACKED, false);
        return prefs;
    }

    /**
     * True only after optIn(true) got the server's acceptance; optIn(false) clears it before
     * unregistering, whatever the outcome.
     */
    public static boolean isRegistered() {
        return prefs(context()).getBoolean(KEY_REGISTERED, false);
    }

    /**
     * Opts in to push (or out, when [optIn] is false): gets the push token, loads the available
     * tags and registers the device with its tags on the push server. The listener hears of the
     * result on the main thread.
     */
    public static void optIn(boolean optIn, RegistrationListener listener) {
        // The ack and the choice are stored before the background work starts, so they stay set
        // even if the token fetch or the server call later fails.
        Context context = context();
        HAS_ACKED = true;
        HAS_OPTED_IN = optIn;
        prefs(context).edit().putBoolean(KEY_ACKED, true).putBoolean(KEY_OPTED_IN, optIn).apply();
        executor.execute(() -> {
            C2DMCode code;
            if (!optIn) {
                // Registered is cleared first. With no stored token there is nothing to remove on
                // the server, so the result is UNREGISTERED without a request; otherwise the
                // /unregister outcome decides. The token itself stays stored.
                prefs(context).edit().putBoolean(KEY_REGISTERED, false).apply();
                code = prefs(context).getString(KEY_TOKEN, null) == null || submitSync(context, true) ? C2DMCode.UNREGISTERED : C2DMCode.SERVER_ERROR;
            } else {
                // Blocks this executor thread until Firebase answers; null on any failure.
                String token = fetchToken();
                if (token == null) {
                    code = C2DMCode.TOKEN_ERROR;
                } else {
                    // Saved before submitSync, which reads the token from the preferences rather
                    // than taking it as a parameter.
                    prefs(context).edit().putString(KEY_TOKEN, token).apply();
                    // Refreshes the stored config so getAllTags inside submitSync sees the current
                    // topics; a failed download keeps the older config.
                    loadTagData(context);
                    code = submitSync(context, false) ? C2DMCode.REGISTERED : C2DMCode.SERVER_ERROR;
                    // A server failure keeps the token but marks the device unregistered, so the
                    // four-argument updateSetting with registerIfNeeded tries optIn again.
                    prefs(context).edit().putBoolean(KEY_REGISTERED, code == C2DMCode.REGISTERED).apply();
                }
            }
            final C2DMCode result = code;
            if (listener != null) {
                // REGISTERED or UNREGISTERED counts as success. For example, opting out with no
                // stored token gives onRegistrationSuccess(UNREGISTERED).
                mainHandler.post(() -> {
                    if (result == C2DMCode.REGISTERED || result == C2DMCode.UNREGISTERED) {
                        listener.onRegistrationSuccess(result);
                    } else {
                        listener.onRegistrationError(result);
                    }
                });
            }
        });
    }

    /**
     * Tasks.await blocks and throws if called on the main thread, so this runs on the executor.
     * Any exception, including interruption, is logged and yields null.
     */
    private static String fetchToken() {
        try {
            return Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            DLog.e("Could not get a push token", e);
            return null;
        }
    }

    /** Loads the available push tags from the config and keeps them for {@link #getTagData()}. */
    private static void loadTagData(Context context) {
        // The tags config URL is the base config URL with the push tags path appended.
        String url = context.getString(R.string.config_base_url) + context.getString(R.string.PUSH_TAGS_CONFIG);
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
        // Only a successful response with data replaces the stored config. The cache is then
        // dropped so the next getTagData parses the new text.
        if (connection.successfulResponse() && connection.data != null) {
            prefs(context).edit().putString(KEY_TAGS_CONFIG, new String(connection.data, StandardCharsets.UTF_8)).apply();
            // Uses the class lock because the static synchronized getTagData and clearState hold
            // the same lock.
            synchronized (BetterC2DMManager.class) {
                tagData = null;
            }
        }
    }

    /**
     * The available push tags, each marked enabled as the user has it (tags the user never set
     * follow their default).
     */
    public static synchronized NotificationTags getTagData() {
        // Returns the same cached list object on every call and rewrites its enabled flags from
        // the preferences each time, so callers see current choices but share one instance.
        Context context = context();
        if (tagData == null) {
            // With no stored config the list is empty, so every loop over the tags here does
            // nothing.
            String config = prefs(context).getString(KEY_TAGS_CONFIG, null);
            tagData = config == null ? new NotificationTags() : new NotificationTags(NodeFactory.nodeFromBytes(config.getBytes(StandardCharsets.UTF_8)));
        }
        Set<String> enabled = prefs(context).getStringSet(KEY_ENABLED_TAGS, null);
        for (NotificationTag tag : tagData) {
            // For example, with the stored set {"news"}, a tag "games" whose default is on reads
            // as off; with no stored set it reads as on.
            tag.enabled = enabled == null ? tag.enabled_by_default : enabled.contains(tag.tag_id);
        }
        return tagData;
    }

    /** Every tag sent to the push server: the user's enabled tags and the geofence tags. */
    public static Set<String> getAllTags() {
        // Once KEY_ENABLED_TAGS exists, the first loop yields just its members that the config
        // lists, and the addAll also keeps stored ids the config no longer lists. Without a stored
        // set, the config defaults are used. Geofence tags are added last; the HashSet drops
        // duplicates and keeps no order.
        Context context = context();
        Set<String> tags = new HashSet<>();
        for (NotificationTag tag : getTagData()) {
            if (tag.enabled) tags.add(tag.tag_id);
        }
        Set<String> enabled = prefs(context).getStringSet(KEY_ENABLED_TAGS, null);
        if (enabled != null) tags.addAll(enabled);
        tags.addAll(prefs(context).getStringSet(KEY_GEOFENCE_TAGS, new HashSet<>()));
        return tags;
    }

    /**
     * Single-tag form of the array updateSetting; it never registers the device first.
     */
    public static void updateSetting(String tag, boolean enabled, RegistrationListener listener) {
        updateSetting(new String[]{tag}, new boolean[]{enabled}, listener);
    }

    /**
     * @param registerIfNeeded opt in first when the device is not registered yet
     */
    public static void updateSetting(String tag, boolean enabled, RegistrationListener listener, boolean registerIfNeeded) {
        // An unregistered device opts in first, and the tag is applied only on success, from the
        // main-thread callback. A failed opt-in reports onSettingsUpdateError. The inner settings
        // callbacks stay empty because optIn never calls them.
        if (registerIfNeeded && !isRegistered()) {
            optIn(true, new RegistrationListener() {
                @Override
                public void onRegistrationSuccess(C2DMCode code) {
                    updateSetting(tag, enabled, listener);
                }

                @Override
                public void onRegistrationError(C2DMCode code) {
                    if (listener != null) listener.onSettingsUpdateError();
                }

                @Override
                public void onSettingsUpdateSuccess() {
                }

                @Override
                public void onSettingsUpdateError() {
                }
            });
        } else {
            updateSetting(tag, enabled, listener);
        }
    }

    /**
     * Turns each of [tags] on or off and sends the new set to the push server. A device not opted in (or with no
     * push token yet) keeps the tags, which go with its registration when it opts in, and the listener hears nothing.
     */
    public static void updateSetting(String[] tags, boolean[] enabled, RegistrationListener listener) {
        Context context = context();
        Set<String> current = new HashSet<>();
        // Starts from the stored set or, if no tag was ever changed, from the config defaults, so
        // a first change keeps the other tags that are on by default.
        Set<String> stored = prefs(context).getStringSet(KEY_ENABLED_TAGS, null);
        if (stored != null) {
            current.addAll(stored);
        } else {
            for (NotificationTag tag : getTagData()) {
                if (tag.enabled_by_default) current.add(tag.tag_id);
            }
        }
        // Entries are paired by index; the surplus of the longer array is ignored and null ids are
        // skipped. For example, tags {"a","b"} with enabled {true} only turns "a" on.
        for (int i = 0; i < tags.length && i < enabled.length; i++) {
            if (tags[i] == null) continue;
            if (enabled[i]) current.add(tags[i]);
            else current.remove(tags[i]);
        }
        // Saved on the calling thread before the server call, so getAllTags inside submitSync
        // sends the new set.
        prefs(context).edit().putStringSet(KEY_ENABLED_TAGS, current).apply();
        // An opted-in device with a token whose registration had failed still submits here, and
        // success here does not set KEY_REGISTERED.
        if (prefs(context).getString(KEY_TOKEN, null) == null || !prefs(context).getBoolean(KEY_OPTED_IN, false)) return;
        executor.execute(() -> {
            boolean ok = submitSync(context, false);
            // On failure the preferences return to the set read at the start; if that was null,
            // the key is removed so tags again follow their defaults.
            if (!ok) {
                // the push server keeps the set it had, and so does the device
                SharedPreferences.Editor editor = prefs(context).edit();
                (stored == null ? editor.remove(KEY_ENABLED_TAGS) : editor.putStringSet(KEY_ENABLED_TAGS, stored)).apply();
            }
            if (listener != null) {
                mainHandler.post(() -> {
                    if (ok) listener.onSettingsUpdateSuccess();
                    else listener.onSettingsUpdateError();
                });
            }
        });
    }

    /** Forgets the tag data loaded for this session (it is reloaded from the stored config). */
    public static synchronized void clearState() {
        tagData = null;
    }

    /** Whether push messages from geofences are on (on unless the user turned them off). */
    public static boolean geofencedPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_GEOFENCED_PUSH, true);
    }

    /** Adds tags set by geofence actions; true when the set changed. */
    public static boolean addMultipleGeofenceTags(Context context, Collection<String> tags) {
        // Copies the stored set before changing it, because a set returned by getStringSet must
        // not be modified in place. A change only reaches the server with the next submitSync.
        Set<String> current = new HashSet<>(prefs(context).getStringSet(KEY_GEOFENCE_TAGS, new HashSet<>()));
        boolean changed = current.addAll(tags);
        if (changed) prefs(context).edit().putStringSet(KEY_GEOFENCE_TAGS, current).apply();
        return changed;
    }

    /** Removes tags set by geofence actions; true when the set changed. */
    public static boolean removeMultipleGeofenceTags(Context context, Collection<String> tags) {
        Set<String> current = new HashSet<>(prefs(context).getStringSet(KEY_GEOFENCE_TAGS, new HashSet<>()));
        // For example, with {"a","b"} stored, removing {"b","c"} stores {"a"} and returns true;
        // removing {"c"} alone returns false and writes nothing.
        boolean changed = current.removeAll(tags);
        if (changed) prefs(context).edit().putStringSet(KEY_GEOFENCE_TAGS, current).apply();
        return changed;
    }

    /**
     * Sends the device's registration (token and tags) to the push server, on the calling thread.
     *
     * @param unregister remove the device instead
     * @return whether the server accepted it
     */
    public static boolean submitSync(Context context, boolean unregister) {
        // Runs the HTTP request on the calling thread, so the callers here use the executor.
        // Without a stored token it returns false and sends nothing.
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) return false;
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("platform", "android");
        // Tags are joined in HashSet order. For example, enabled {"news"} and geofence {"zoneA"}
        // give "news,zoneA" or "zoneA,news"; unregistering sends an empty list.
        parameters.put("tags", unregister ? "" : TextUtils.join(",", getAllTags()));
        String url = context.getString(R.string.push_server_url) + (unregister ? "/unregister" : "/register");
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.POST, null, null, parameters, true, false, false);
        DLog.v(TAG, "Push registration sync to " + url + ": " + connection.code);
        // Only the success flag is returned; the response body is not read.
        return connection.successfulResponse();
    }

    /**
     * Shows a push message: a notification (a tap opens [target]) and an entry in the message
     * centre.
     *
     * @param geofenced whether the message comes from a geofence action
     * @param path      the feed path the message refers to, if any
     * @param bgUrl     a background image for the message, if any
     * @param sound     the notification sound name, if any
     */
    public static void displayMessage(Context context, boolean geofenced, String message, String title, String path,
                                      String bgUrl, String sound, String target, String geofenceId) {
        // The stored payload carries the tap target under "action" (org.json removes the key when
        // the value is null), path and background only when non-empty, and geofenceId only for
        // geofenced messages.
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", target);
            if (!TextUtils.isEmpty(path)) payload.put("path", path);
            if (!TextUtils.isEmpty(bgUrl)) payload.put("background", bgUrl);
            if (geofenced) payload.put("geofenceId", geofenceId);
        } catch (JSONException e) {
            DLog.e("Bad push payload", e);
        }
        // The message centre entry is added before and regardless of the notification, so it is
        // kept even when no NotificationManager is available.
        MessageCache.addMessage(context, new Message(message, payload.toString(), System.currentTimeMillis()));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.push_app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.push_app_name) : title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        // The target is resolved without launching it. An empty or unresolved target falls back to
        // the app's launch intent; if there is neither, the notification has no tap action.
        Intent intent = null;
        if (!TextUtils.isEmpty(target)) {
            intent = YCUrlResolver.get().resolveUrl(target, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, and API 31+ requires a PendingIntent to state its
            // mutability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
        }
        // Post-increment: the PendingIntent above and this notification share the id, and the next
        // message gets the next number.
        manager.notify(notificationId++, builder.build());
    }
}
