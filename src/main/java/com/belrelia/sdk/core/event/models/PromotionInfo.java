/*
 * Gson model of one promotion attached to an event. Its public fields come straight from the JSON
 * keys, and the three dates are read from UTC-suffixed keys. The int constants give meanings to
 * groupId, and isTicket uses two of them. Event.getOffers reads promotionName,
 * promotionShortDescription, url and getStartDateTime to turn each promotion into a ticket offer.
 */
package com.belrelia.sdk.core.event.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PromotionInfo {

    public static final int GENERAL = 0;
    public static final int PREMIUM = 5;
    public static final int PRESALE = 6;
    public static final int ACCESSIBLE = 13;
    public static final int PARKING = 17;

    public String currency;

    public MediaInfo.Media media;

    public String promotionId;
    public String url;
    public String promotionName;
    public String promotionDescription;
    public String promotionShortDescription;
    public int groupId;
    public String groupName;
    public String groupShortDescription;
    public boolean isDisplaySecondaryEvent;
    public boolean isPrivate;
    public String priceLow;
    public String priceHigh;
    public String priceRange;
    public String callToAction;
    public boolean callToActionEnabled;
    public String ticketLink;

    /**
     * These date fields are package-private. Code outside the package reads only the start time,
     * through getStartDateTime.
     */
    @SerializedName("startDateTimeUTC")
    Date startDateTime;
    @SerializedName("endDateTimeUTC")
    Date endDateTime;
    @SerializedName("visibilityDateTimeUTC")
    Date visDateTime;

    private boolean shouldSetReminder = false;

    /**
     * True only for the GENERAL (0) and ACCESSIBLE (13) groups. For example, a PRESALE promotion
     * with groupId 6 gives false.
     */
    public boolean isTicket() {
        return groupId == GENERAL || groupId == ACCESSIBLE;
    }

    public boolean shouldSetReminder() {
        return shouldSetReminder;
    }

    public String getPromotionName(Context context) {
        return promotionName;
    }

    public String getCallToAction(Context context) {
        return callToAction;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    private static boolean getShouldSetReminder(Context context, String idsList, int promotionId) {
        return promotionId == 18;
    }

}
