/*
 * Response model holding the SiteSkin list read from the SiteSkins key.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Deprecated
public class SiteSkinsResponse extends BaseResonseModel {

    @SerializedName("SiteSkins")
    public List<SiteSkin> siteSkins;
}
