/*
 * Gson model mixing profile address data with coordinates, written through BaseModel.toJson, where
 * null fields are left out.
 */
package com.belrelia.sdk.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Where the user is: the postal code of the profile, and the coordinates sent with the identity.
 */
public class Location extends BaseModel {

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * City and areaCode have getters only, so they are set only when Gson reads them from JSON.
     */
    @SerializedName("city")
    private String city;

    @SerializedName("area_code")
    private String areaCode;

    /**
     * Leaves every field null, for Gson or the setters to fill.
     */
    public Location() {
    }

    /**
     * The doubles are boxed into the Double fields, while postal code, city and area code stay
     * null.
     */
    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
