/*
 * Gson model of an installation's identity, filled field by field through setters or read from
 * JSON, then written with BaseModel.toJson under the snake-case keys shown. Every field is null
 * until set, and absent fields are left out of the JSON, so a partly filled identity writes only
 * what is known.
 */
package com.belrelia.sdk.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Legacy form of the app installation's identity: the app id, the push token, the device and the
 * user it is linked to.
 */
public class Identity extends BaseModel {

    @SerializedName("axs_app_id")
    private String axsAppId;

    /**
     * The field is deviceToken but the JSON key is push_id; renaming the key changes what is
     * written and read.
     */
    @SerializedName("push_id")
    private String deviceToken;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("operating_system")
    private String operatingSystem;

    @SerializedName("type")
    private String type;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("carrier")
    private String carrier;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("user_id")
    private String userId;

    /**
     * Free-form string pairs, written as a nested JSON object; Gson reads any object of string
     * values into this map.
     */
    @SerializedName("external_identity")
    private Map<String, String> externalIdentity;

    public String getAxsAppId() {
        return axsAppId;
    }

    public void setAxsAppId(String axsAppId) {
        this.axsAppId = axsAppId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this model.
     */
    public Map<String, String> getExternalIdentity() {
        return externalIdentity;
    }

    /**
     * Keeps the given map, not a copy, so later changes to it reach this identity.
     */
    public void setExternalIdentity(Map<String, String> externalIdentity) {
        this.externalIdentity = externalIdentity;
    }
}
