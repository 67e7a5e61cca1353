/*
 * Analytics record stamped with its creation time. All fields are fixed except endTime. typeMajor
 * is usually an ActionType name, and the other fields are free strings.
 */
package com.belravel.common.android.analytics;

import java.io.Serializable;

/**
 * One analytics event: what happened (type major/minor) to which resource (resource major/minor).
 */
public class AnalyticsAction implements Serializable {

    /**
     * Constant names are sent as the typeMajor string, so renaming a constant changes the recorded
     * event type.
     */
    public enum ActionType {
        PAGE_VIEW,
        EVENT,
        CLICK,
        CARD_VIEW_ON_SCREEN,
        CARD_VIEW_OFF_SCREEN,
        CARD_VIEW_CLICK,
        CARD_ON_SCREEN,
        CARD_OFF_SCREEN,
        INLINE_AD_ON_SCREEN,
        INLINE_AD_CLICK,
        GALLERY_TILE_AD_CLICK,
        MEDIA_ITEM_CLICK,
        GEOFENCE_ENTER,
        GEOFENCE_EXIT,
        VOD_BEGIN,
        VOD_25,
        VOD_50,
        VOD_75,
        VOD_100
    }

    public final String typeMajor;
    public final String typeMinor;
    public final String resourceMajor;
    public final String resourceMinor;
    public final String teamId;
    /**
     * Wall-clock milliseconds at construction; a page view's duration is endTime minus this.
     */
    public final long time;
    /** end time of a page view (0 while it is open or for other events) */
    public long endTime;

    public AnalyticsAction(String typeMajor, String typeMinor, String resourceMajor, String resourceMinor) {
        this(typeMajor, typeMinor, resourceMajor, resourceMinor, null);
    }

    public AnalyticsAction(String typeMajor, String typeMinor, String resourceMajor, String resourceMinor, String teamId) {
        this.typeMajor = typeMajor;
        this.typeMinor = typeMinor;
        this.resourceMajor = resourceMajor;
        this.resourceMinor = resourceMinor;
        this.teamId = teamId;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Joins the fields with "|" and adds teamId only when set. Nulls print as "null": EVENT,
        // share, Home, null, "7" gives "EVENT|share|Home|null|7".
        return typeMajor + "|" + typeMinor + "|" + resourceMajor + "|" + resourceMinor + (teamId != null ? "|" + teamId : "");
    }
}
