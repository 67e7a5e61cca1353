/*
 * Gson model of the title texts; besides the headliner and supporting lines it carries a
 * presented-by text and a tour title, each null when the response leaves it out.
 */
package com.belrelia.sdk.core.event.models;

import com.google.gson.annotations.SerializedName;

/**
 * The texts of an event's title: the main title, the headliners and the supporting acts.
 */
public class TitleInfo {

    @SerializedName("eventTitleText")
    public String eventTitleText;

    @SerializedName("headlinersText")
    public String headlinersText;

    @SerializedName("supportingText")
    public String supportingText;

    @SerializedName("presentedByText")
    public String presentedByText;

    @SerializedName("tourTitle")
    public String tourTitle;
}
