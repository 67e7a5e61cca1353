/*
 * Gson target for a single event record from the API, with fields filled from the SerializedName
 * keys. buildEventModel converts it into the Event row model stored locally. In doing so it copies
 * the descriptive fields, parses the local start time and flattens the category ids into a
 * comma-separated string.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.text.TextUtils;

import com.belrelia.sdk.core.utils.ArrayUtils;
import com.belrelia.sdk.core.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

// this is only used for api response
@Deprecated
public class FlashSeatsEvent {

    @SerializedName("TimeZoneDisplay")
    public String timeZoneDisplay;

    @SerializedName("Categories")
    public int[] categories;

    @SerializedName("BrandImageSmall")
    public String brandImageSmall;

    @SerializedName("EventOwnerId")
    public int eventOwnerId;

    @SerializedName("OfferCutoffDateUTC")
    public String offerCutoffDateUTC;

    @SerializedName("MinimumAskPrice")
    public float minimumAskPrice;

    @SerializedName("EventDate")
    public String eventDate;

    @SerializedName("AvailableTickets")
    public int availableTickets;

    @SerializedName("StartTime")
    public String startTime;

    @SerializedName("EndDateTime")
    public String endDateTime;

    @SerializedName("dateOnly")
    public boolean isDateOnly;

    @SerializedName("OfferCeiling")
    public int offerCeiling;

    @SerializedName("StartDateTime")
    public String startDateTime;

    @SerializedName("EventLocalStartDateTime")
    public String eventLocalStartDateTime;

    @SerializedName("State")
    public String state;

    @SerializedName("OfferFloor")
    public int offerFloor;

    @SerializedName("EventType")
    public int eventType;

    @SerializedName("AvailableListings")
    public int availableListings;

    @SerializedName("Name")
    public String name;

    @SerializedName("MaximumAskPrice")
    public float maximumAskPrice;

    @SerializedName("City")
    public String city;

    @SerializedName("VenueName")
    public String venueName;

    @SerializedName("IsMobileIdentificationEntryEnabled")
    public boolean isMobileIdentificationEntryEnabled;

    @SerializedName("EventConfigId")
    public long eventConfigId;

    @SerializedName("EventDescription")
    public String eventDescription;

    public Event buildEventModel() {
        // An anonymous Event subclass with an initializer block. Event's fields are private, so
        // the bare names inside resolve to this FlashSeatsEvent's fields. The UTC start date is
        // not set, so it stays null in the result.
        return new Event() {
            {
                setVenueName(venueName);
                setTimeZoneAbbr(timeZoneDisplay);
                setState(state);
                // Parsing is handed to DateUtils, and its result, including null, is stored as the
                // local start time.
                setLocalStartDateTime(DateUtils.parseFlashSeatsDate(eventLocalStartDateTime));
                setCity(city);
                setName(name);
                setEventId(String.valueOf(eventConfigId));
                setEventOwnerId(eventOwnerId);
                setEventCategories(prepareEventCategories());
                setDateOnly(isDateOnly);
            }
        };
    }

    private String prepareEventCategories() {
        // Categories [3, 12] give "3,12"; a null or empty array gives an empty string.
        String result = "";
        if (categories != null) {
            result = TextUtils.join(",", ArrayUtils.asList(categories));
        }
        return result;
    }
}
