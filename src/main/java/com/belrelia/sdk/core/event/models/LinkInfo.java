/*
 * Gson model of one link; linkTypeId is a primitive int, so it reads 0 when the key is missing.
 */
package com.belrelia.sdk.core.event.models;

import com.google.gson.annotations.SerializedName;

/**
 * A link shown with an event (website, social page...).
 */
public class LinkInfo {

    @SerializedName("linkTypeId")
    public int linkTypeId;

    @SerializedName("url")
    public String url;
}
