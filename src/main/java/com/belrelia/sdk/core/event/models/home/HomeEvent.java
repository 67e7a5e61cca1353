/*
 * Gson fills the private fields from event summary JSON through the SerializedName keys, and the
 * getters mostly return them unchanged. The id arrives as a string: the deprecated getter parses
 * it to a long, while the string getter returns it as is. The venue name getter turns a null into
 * an empty string.
 */
package com.belrelia.sdk.core.event.models.home;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HomeEvent {
    @SerializedName("eventId")
    private String id;

    @SerializedName("eventTitle")
    private String title;

    @SerializedName("eventUrl")
    private String url;

    @SerializedName("supportingAct")
    private String supportingAct;

    @SerializedName("eventDateTime")
    private Date startTime;

    @SerializedName("eventEndDateTime")
    private Date endTime;

    @SerializedName("largeImage")
    private String imageUrl;

    @SerializedName("venueName")
    private String venueName;

    @SerializedName("venueId")
    private String venueId;

    @SerializedName("isFollowed")
    private Boolean isFollowed;

    @SerializedName("dateOnly")
    private Boolean dateOnly;

    @Deprecated
    public long getId() {
        // Any parse failure is swallowed and 0 is returned. A null id, "abc", or a value beyond
        // the long range such as "99999999999999999999" all give 0.
        try {
            return Long.parseLong(id);
        } catch (Exception ignore) {

        }
        return 0;
    }

    public String getStringId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSupportingAct() {
        return supportingAct;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVenueName() {
        return venueName == null ? "" : venueName;
    }

    public String getVenueId() {
        return venueId;
    }

    /**
     * These flags are boxed, so they are null when the JSON omitted the key, and unboxing them
     * without a check throws.
     */
    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public Boolean isDateOnly() {
        return dateOnly;
    }
}
