/*
 * A country id (a long) and a name, read from CountryId and Name.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class Country {

    @SerializedName("CountryId")
    public long countryId;

    @SerializedName("Name")
    public String name;
}
