/*
 * A state entry read by Gson: its id, its name and the id of its country.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class State {

    @SerializedName("StateId")
    public long stateId;

    @SerializedName("CountryId")
    public long countryId;

    @SerializedName("Name")
    public String name;
}
