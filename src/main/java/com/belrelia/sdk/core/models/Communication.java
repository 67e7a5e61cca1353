/*
 * Gson model of one alert channel. As a BaseModel it writes back to JSON under the same keys, and
 * it has no row values because it does not override toContentValues.
 */
package com.belrelia.sdk.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * One alert channel of the user's profile (e-mail, push...) and whether it is switched on.
 */
public class Communication extends BaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    /**
     * Boxed Boolean: null when the key is missing, which differs from an explicit false.
     */
    @SerializedName("active")
    private Boolean active;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
