/*
 * Holds one location sample for the server, with Gson field names set by SerializedName; it is
 * built either from raw values or from an Android Location.
 */
package com.selrorel.core.model.entity.server.location;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SendLocationData {
    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    /**
     * Boxed so it can be null, unlike latitude and longitude.
     */
    @SerializedName("Altitude")
    private Double altitude;

    @SerializedName("Time")
    private Date time;

    public SendLocationData(double latitude, double longitude, Double altitude, Date time) {
        DateTime timeDateTime = new DateTime(time).toDateTime(DateTimeZone.UTC);

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.time = timeDateTime.toDate();
    }

    /**
     * An altitude of exactly 0.0 becomes null, so 0.0 gives null while 12.5 stays 12.5; getTime's
     * epoch milliseconds are wrapped in a Date.
     */
    public SendLocationData(Location location) {
        this(   location.getLatitude(),
                location.getLongitude(),
                location.getAltitude() == 0.0 ? null : location.getAltitude(),
                new Date(location.getTime()));
    }
}
