/*
 * Gson model of a venue as event responses give it: name, city, state, coordinates and time zone
 * name. Gson fills the private fields by their JSON keys, and the setters let code build a venue
 * by hand, as EventConfigs does with only a timezone set so it can look up a zone abbreviation. As
 * a BaseModel it can be written back to JSON under the same keys.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.belrelia.sdk.core.models.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped venue of a legacy event.
 */
public class GsonVenue extends BaseModel {

    /**
     * The JSON key is venueId, read into id; getId and getVenueId both return this one field.
     */
    @SerializedName("venueId")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    /**
     * Boxed, so a missing coordinate stays null instead of reading as 0.0.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("timezone")
    private String timezone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVenueId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
