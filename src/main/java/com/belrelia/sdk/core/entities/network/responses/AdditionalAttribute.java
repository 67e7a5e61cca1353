/*
 * Read-only holder for one key/value attribute plus a region id and an integer category: the
 * constructor sets every field and only getters follow, while Gson fills regionId from the JSON
 * name "region".
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.google.gson.annotations.SerializedName;

public class AdditionalAttribute {

    private String key;
    private String value;
    @SerializedName("region")
    private String regionId;
    private int category;

    public AdditionalAttribute(String key, String value, String regionId, int category) {
        this.key = key;
        this.value = value;
        this.category = category;
        this.regionId = regionId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getCategory() {
        return category;
    }

    public String getRegionId() {
        return regionId;
    }
}
