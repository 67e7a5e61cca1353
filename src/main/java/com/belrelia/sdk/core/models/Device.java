/*
 * Gson model of the device's name, OS, type, carrier and app version, with an id. It is plain
 * getters and setters over private fields, written out through BaseModel.toJson, with no row
 * values of its own.
 */
package com.belrelia.sdk.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The device the SDK runs on, as registered with the user's profile and identity.
 */
public class Device extends BaseModel {

    /**
     * Null until set or read from JSON, as are all the fields here.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("os")
    private String os;

    @SerializedName("type")
    private String type;

    @SerializedName("carrier")
    private String carrier;

    /**
     * Read and written under the snake-case key app_version, unlike the camel-case field name.
     */
    @SerializedName("app_version")
    private String appVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
