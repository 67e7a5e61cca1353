/*
 * Static hub for the app's own analytics. Every register method builds an AnalyticsAction, records
 * it in the current AnalyticsSession and logs it. startPageView keeps a page view open in a map
 * under a random UUID until endPageView stamps its end time and logs its duration. The signed-in
 * user id lives in a static field and is mirrored in private shared preferences, which loadYinzId
 * reads back at start. All state is static and shared by the whole process; each of the two maps
 * is guarded by locking on itself.
 */
package com.belravel.common.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's own analytics: page views and actions are recorded in the current session
 * ({@link #currentSession}) and written to the log.
 */
public class AnalyticsManager {

    private static final String TAG = "Analytics";
    private static final String PREFS = "analytics manager prefs";
    private static final String PREF_YINZ_ID = "yinz id";
    private static final String PREF_TICKET = "yinz ticket";

    /** the device's advertising id once known */
    public static String advertisingId;

    /** the session of this app run */
    public static AnalyticsSession currentSession = new AnalyticsSession();

    /** the signed-in user's id, sent with events */
    public static String yinzId;

    /**
     * Page views started but not yet ended, by key; an entry whose end is never called stays here.
     */
    private static final Map<String, AnalyticsAction> openPageViews = new HashMap<>();
    /**
     * Ad ids whose gallery tile click was registered; resetGalleryTileAds clears it.
     */
    private static final Map<String, Boolean> reportedGalleryTileAds = new HashMap<>();

    public static boolean hasCurrentSession() {
        // The field starts set, so this is false only after code assigns null to currentSession.
        return currentSession != null;
    }

    private static AnalyticsSession session() {
        // Recreates the session lazily if currentSession was set to null, so recording never fails
        // for lack of a session.
        if (currentSession == null) {
            currentSession = new AnalyticsSession();
        }
        return currentSession;
    }

    public static void registerAction(AnalyticsAction action) {
        // Null actions are dropped silently.
        if (action == null) return;
        session().add(action);
        DLog.v(TAG, "Action: " + action);
    }

    public static void registerAction(String typeMajor, String typeMinor, String resourceMajor, String resourceMinor) {
        registerAction(new AnalyticsAction(typeMajor, typeMinor, resourceMajor, resourceMinor));
    }

    public static void registerEvent(String resourceMajor, String resourceMinor, String eventMinor) {
        registerAction(AnalyticsAction.ActionType.EVENT.name(), eventMinor, resourceMajor, resourceMinor);
    }

    /**
     * Opens a page view.
     * @return the key that {@link #endPageView(String)} closes it with
     */
    public static String startPageView(String resourceMajor, String resourceMinor, String typeMinor, String teamId) {
        AnalyticsAction action = new AnalyticsAction(AnalyticsAction.ActionType.PAGE_VIEW.name(), typeMinor,
                resourceMajor, resourceMinor, teamId);
        // A random key lets several page views be open at once without clashing.
        String key = UUID.randomUUID().toString();
        synchronized (openPageViews) {
            openPageViews.put(key, action);
        }
        // The page view is recorded when it starts. Ending it only sets endTime on the same
        // object, which the session already holds.
        registerAction(action);
        return key;
    }

    public static void endPageView(String key) {
        if (key == null) return;
        AnalyticsAction action;
        synchronized (openPageViews) {
            // Removal happens under the lock, so a key closes at most once. An unknown or already
            // ended key yields null, and nothing happens.
            action = openPageViews.remove(key);
        }
        if (action != null) {
            action.endTime = System.currentTimeMillis();
            // Logs the duration: a view started at 1000 and ended at 4500 logs "(3500 ms)".
            DLog.v(TAG, "Page view ended: " + action + " (" + (action.endTime - action.time) + " ms)");
        }
    }

    public static void setYinzId(Context context, String id, String ticket) {
        yinzId = id;
        // apply writes the preferences asynchronously. The static field is updated first, so
        // readers see the new id at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(PREF_YINZ_ID, id).putString(PREF_TICKET, ticket).apply();
    }

    public static void clearYinzId(Context context) {
        yinzId = null;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(PREF_YINZ_ID).remove(PREF_TICKET).apply();
    }

    /** reads the stored user id (at start) */
    public static void loadYinzId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the id is read back; the stored ticket is not loaded into memory here.
        yinzId = prefs.getString(PREF_YINZ_ID, null);
    }

    /**
     * Shared builder of the card events: the type name becomes typeMajor, and major and minor
     * become the resource fields.
     */
    private static void card(AnalyticsAction.ActionType type, String major, String minor, String typeMinor, String teamId) {
        registerAction(new AnalyticsAction(type.name(), typeMinor, major, minor, teamId));
    }

    public static void registerCardViewOnScreenEvent(String major, String minor, String typeMinor, String teamId) {
        card(AnalyticsAction.ActionType.CARD_VIEW_ON_SCREEN, major, minor, typeMinor, teamId);
    }

    public static void registerCardViewOffScreenEvent(String major, String minor, String typeMinor, String teamId) {
        card(AnalyticsAction.ActionType.CARD_VIEW_OFF_SCREEN, major, minor, typeMinor, teamId);
    }

    public static void registerCardViewClickEvent(String major, String minor, String typeMinor, String teamId) {
        card(AnalyticsAction.ActionType.CARD_VIEW_CLICK, major, minor, typeMinor, teamId);
    }

    public static void registerCardOnScreenEvent(String major, String minor, String typeMinor, String teamId) {
        card(AnalyticsAction.ActionType.CARD_ON_SCREEN, major, minor, typeMinor, teamId);
    }

    public static void registerCardOffScreenEvent(String major, String minor, String typeMinor, String teamId) {
        card(AnalyticsAction.ActionType.CARD_OFF_SCREEN, major, minor, typeMinor, teamId);
    }

    public static void registerTopCategoriesCardActionEvent(String typeMajor, String typeMinor, String value, String teamId) {
        // The caller's typeMajor is used as given, value becomes resourceMajor, and resourceMinor
        // is left null.
        registerAction(new AnalyticsAction(typeMajor, typeMinor, value, null, teamId));
    }

    public static void registerInlineAdOnScreenEvent(String major, String minor, String typeMinor, String teamId,
                                                     String position, boolean isDFPAd) {
        // Position and a DFP marker are folded into typeMinor: typeMinor "home" with position "3"
        // for a DFP ad gives "home|3|DFP".
        registerAction(new AnalyticsAction(AnalyticsAction.ActionType.INLINE_AD_ON_SCREEN.name(),
                typeMinor + "|" + position + (isDFPAd ? "|DFP" : ""), major, minor, teamId));
    }

    public static void registerInlineClickEvent(String major, String minor, String adId, String teamId) {
        registerAction(new AnalyticsAction(AnalyticsAction.ActionType.INLINE_AD_CLICK.name(), adId, major, minor, teamId));
    }

    public static void registerGalleryTileAdClickEvent(String major, String minor, String adId, String teamId) {
        synchronized (reportedGalleryTileAds) {
            reportedGalleryTileAds.put(adId, true);
        }
        registerAction(new AnalyticsAction(AnalyticsAction.ActionType.GALLERY_TILE_AD_CLICK.name(), adId, major, minor, teamId));
    }

    public static void resetGalleryTileAds() {
        synchronized (reportedGalleryTileAds) {
            reportedGalleryTileAds.clear();
        }
    }

    public static void registerMediaItemClickEvent(String major, String minor, String mediaId, String teamId) {
        registerAction(new AnalyticsAction(AnalyticsAction.ActionType.MEDIA_ITEM_CLICK.name(), mediaId, major, minor, teamId));
    }

    public static void registerGeofencePlaceEnterEvent(Context context, String geofenceId) {
        // Geofence events use the fixed resource major "GEOFENCE" and the geofence id as both
        // typeMinor and resourceMinor.
        registerAction(AnalyticsAction.ActionType.GEOFENCE_ENTER.name(), geofenceId, "GEOFENCE", geofenceId);
    }

    public static void registerGeofencePlaceExitEvent(Context context, String geofenceId) {
        registerAction(AnalyticsAction.ActionType.GEOFENCE_EXIT.name(), geofenceId, "GEOFENCE", geofenceId);
    }
}
