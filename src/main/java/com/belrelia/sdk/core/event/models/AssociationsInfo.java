/*
 * Gson reads the performers array into Artist objects; the list is null when the key is absent.
 */
package com.belrelia.sdk.core.event.models;

import com.belrelia.sdk.core.performers.models.Artist;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What an event is associated with: its performers.
 */
public class AssociationsInfo {

    @SerializedName("performers")
    public List<Artist> performers;
}
