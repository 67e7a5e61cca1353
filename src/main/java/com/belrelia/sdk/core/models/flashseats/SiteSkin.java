/*
 * Gson-mapped site skin id and name, ordered by name using String compareTo. A null name throws
 * during sorting.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class SiteSkin implements Comparable<SiteSkin> {

    @SerializedName("SiteSkinId")
    public int siteSkinId;

    @SerializedName("Name")
    public String name;

    @Override
    public int compareTo(SiteSkin siteSkin) {
        return this.name.compareTo(siteSkin.name);
    }

}
