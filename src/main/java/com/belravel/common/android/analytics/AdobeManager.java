/*
 * Static page and media tracking facade whose calls only write verbose log lines, and only when
 * ADOBE_ENABLED is true. Video and audio keep separate positions. A load resets its position to
 * zero, the update methods store the latest time, and the complete, unload, play and pause calls
 * log that stored position. All state is static and shared by every caller, so one video and one
 * audio item are tracked at a time.
 */
package com.belravel.common.android.analytics;

import com.belravel.common.android.util.DLog;

import java.util.HashMap;

/**
 * Page and media heartbeat tracking for the Adobe reporting service. The service is off
 * ({@link #ADOBE_ENABLED} false) in this app; calls are logged only.
 */
public class AdobeManager {

    /**
     * YinzActivity reads this before sending page views. When false, nothing here is logged, but
     * positions are still stored.
     */
    public static boolean ADOBE_ENABLED = false;

    private static final String TAG = "Adobe";

    /**
     * Set by setHeartbeatChannel and shown only in the video load log line.
     */
    private static String heartbeatChannel;
    private static long videoPosition;
    private static long audioPosition;

    /** screens that add extra variables to their page view once their data is loaded */
    public interface LoadingAdobeTracker {
        HashMap<String, String> getLoadedAdobeExtraVars();
    }

    public static void trackPageView(String pageName, String pageDetail, HashMap<String, String> extraVars) {
        if (ADOBE_ENABLED) DLog.v(TAG, "Page view " + pageName + " " + pageDetail + " " + extraVars);
    }

    public static void setHeartbeatChannel(String channel) {
        heartbeatChannel = channel;
    }

    public static void trackHeartbeatVideoLoad(String major, String title, String id, double length, String publisher) {
        // Each load resets the position, so a complete or unload logged before any update reports
        // 0.
        videoPosition = 0;
        if (ADOBE_ENABLED) DLog.v(TAG, "Video load " + title + " (" + id + ") on " + heartbeatChannel);
    }

    public static void updateHeartbeatPlaybackTime(int position) {
        videoPosition = position;
    }

    public static void trackHeartbeatVideoComplete() {
        if (ADOBE_ENABLED) DLog.v(TAG, "Video complete at " + videoPosition);
    }

    public static void trackHeartbeatVideoUnload() {
        if (ADOBE_ENABLED) DLog.v(TAG, "Video unload at " + videoPosition);
    }

    public static void trackAudioHeartbeatLoad(String major, String title, String id, int length) {
        audioPosition = 0;
        if (ADOBE_ENABLED) DLog.v(TAG, "Audio load " + title + " (" + id + ")");
    }

    /**
     * Stores the position only; nothing is logged until the next play, pause or unload.
     */
    public static void updateAudioHeartbeatTime(int position) {
        audioPosition = position;
    }

    public static void trackAudioHeartbeatPlay() {
        if (ADOBE_ENABLED) DLog.v(TAG, "Audio play at " + audioPosition);
    }

    public static void trackAudioHeartbeatPause() {
        if (ADOBE_ENABLED) DLog.v(TAG, "Audio pause at " + audioPosition);
    }

    public static void trackAudioHeartbeatBufferStart() {
    }

    public static void trackAudioHeartbeatBufferEnd() {
    }

    public static void trackAudioHeartbeatSeekStart() {
    }

    public static void trackAudioHeartbeatSeekEnd() {
    }

    public static void trackAudioHeartbeatComplete() {
        if (ADOBE_ENABLED) DLog.v(TAG, "Audio complete");
    }

    public static void trackAudioHeartbeatUnload() {
        if (ADOBE_ENABLED) DLog.v(TAG, "Audio unload at " + audioPosition);
    }
}
