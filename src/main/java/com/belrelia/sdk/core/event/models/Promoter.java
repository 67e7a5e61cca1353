/*
 * Gson model of a promoter's id and display name, both null when absent.
 */
package com.belrelia.sdk.core.event.models;

import com.google.gson.annotations.SerializedName;

/**
 * A promoter of an event.
 */
public class Promoter {

    @SerializedName("promoterId")
    public String promoterId;

    @SerializedName("name")
    public String name;
}
