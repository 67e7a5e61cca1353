/*
 * Wraps the Countries array on top of the base status and messages.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class CountriesResponse extends BaseResonseModel {

    @SerializedName("Countries")
    public List<Country> countries;
}
