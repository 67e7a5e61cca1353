/*
 * Read-only Gson model of a venue: the fields are filled from JSON keys and exposed only through
 * getters. Latitude and longitude are boxed Doubles, so a venue without coordinates returns null
 * rather than 0.0.
 */
package com.belrelia.sdk.core.venues.models;

import com.belrelia.sdk.core.event.models.MediaInfo;
import com.google.gson.annotations.SerializedName;

/**
 * A venue of the content API.
 */
public class Venue {

    /**
     * The JSON key venueId is held in id and exposed through getStringId.
     */
    @SerializedName("venueId")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("media")
    private MediaInfo.Media media;

    /**
     * Returns the id text as read; nothing parses it into a number here.
     */
    public String getStringId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public MediaInfo.Media getMedia() {
        return media;
    }
}
