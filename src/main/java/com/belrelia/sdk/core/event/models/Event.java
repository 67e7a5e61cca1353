/*
 * Gson model of one event as the events API returns it. The fields are filled by reflection
 * through their SerializedName keys. It nests venue, links, promotions, media and even a tour list
 * of further Events. Most getters return the stored value unchanged, which may be null when the
 * key was absent. A few derive values: getId parses the text id, getImage picks one media entry,
 * getCategory maps the raw category code, and getOffers builds ticket offers. getOffers reads
 * localized strings, so Settings must already hold a Context.
 */
package com.belrelia.sdk.core.event.models;

import com.belrelia.sdk.core.R;
import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.core.event.models.offers.TicketOffer;
import com.belrelia.sdk.core.venues.models.Venue;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Event  {

    @SerializedName("eventId")
    private String id;

    @SerializedName("majorCategoryId1")
    private Integer category;

    @SerializedName("eventDateTime")
    private Date eventDateTime;

    @SerializedName("eventDateTimeISO")
    private Date eventDateTimeIso;

    @SerializedName("eventDateTimeZone")
    private String eventDateTimeZone;

    /**
     * A primitive boolean, so it reads false when the key is missing from the JSON.
     */
    @SerializedName("dateOnly")
    private boolean isDateOnly;

    @SerializedName("promoters")
    private List<Promoter> promoters;

    @SerializedName("venue")
    private Venue venue;

    @SerializedName("links")
    private List<LinkInfo> links;

    @SerializedName("associations")
    private AssociationsInfo associations;

    @SerializedName("description")
    private String description;

    @SerializedName("announceDateTime")
    private Date announceDateTime;

    @SerializedName("presaleDateTime")
    private Date presaleDateTime;

    @SerializedName("onsaleDateTime")
    private Date onsaleDateTime;

    @SerializedName("onsaleDateTimeTimeZone")
    private String onsaleDateTimeZone;

    @SerializedName("onsaleDateTimeUTC")
    private Date onsaleDateTimeUtc;

    @SerializedName("ticketing")
    private TicketingInfo ticketing;

    @SerializedName("ticketBack")
    private TicketBack ticketBack;

    @SerializedName("promotions")
    private List<PromotionInfo> promotions;

    @SerializedName("tour")
    private List<Event> tour;

    @SerializedName("safetyIcons")
    private List<SafetyIcon> safetyIcons;

    @SerializedName("title")
    private TitleInfo title;

    @SerializedName("doorDateTime")
    private Date doorDateTime;

    /**
     * Decoded through ArraysTypeAdapterFactory when that factory is registered with the Gson
     * instance. Either the keyed-object form or the array form then yields one list.
     */
    @SerializedName("relatedMedia")
    private MediaInfo.Media relatedMedia;

    @SerializedName("ticketPrice")
    private String ticketPrice;

    @SerializedName("doorPrice")
    private String doorPrice;

    @SerializedName("age")
    private String age;

    @SerializedName("presaleDateTimeUTC")
    private Date presaleDateTimeUTC;

    /**
     * Parses the text id as a long. Any failure, including a null or non-numeric id, yields 0. So
     * "123" gives 123 and "A12" gives 0, and 0 cannot tell a missing id from an id of zero.
     */
    @Deprecated
    public long getId() {
        long result = 0;

        try {
            result = Long.parseLong(id);
        } catch (Exception e) {
        }

        return result;
    }

    public String getStringId() {
        return id;
    }

    public TitleInfo getTitle(){return title;}

    public String getAge(){return age;}

    public Date getDoorDateTime() {
        return doorDateTime;
    }

    public Date getEventDateTimeIso() {
        return eventDateTimeIso;
    }

    public String getEventDateTimeZone() {
        return eventDateTimeZone;
    }

    public Date getAnnounceDateTime() {
        return announceDateTime;
    }

    public Date getPresaleDateTime() {
        return presaleDateTime;
    }

    public Date getOnsaleDateTime() {
        return onsaleDateTime;
    }

    public String getOnsaleDateTimeZone() {
        return onsaleDateTimeZone;
    }

    public Date getOnsaleDateTimeUtc() {
        return onsaleDateTimeUtc;
    }

    public TicketingInfo getTicketing() {
        return ticketing;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public String getDoorPrice() {
        return doorPrice;
    }

    public String getDescription() {
        return description;

    }

    public List<Event> getTour() {
        return tour;
    }

    public Venue getVenue() {
        return venue;
    }

    public AssociationsInfo getAssociations() {
        return associations;
    }

    public List<LinkInfo> getLinks() {
        return links;
    }

    public MediaInfo.Media getMedia() {
        return relatedMedia;
    }

    /**
     * Asks getImageForId for category 17. That call falls back to the first entry when no entry
     * has that category. An empty media list makes it return a MediaInfo with a null fileName, so
     * this method gives null both when relatedMedia is absent and when it holds no entries.
     */
    public String getImage(){
        if(relatedMedia == null){
            return null;
        }
        MediaInfo info = relatedMedia.getImageForId(17);

        if(info == null){
            return null;
        }

        return info.fileName;
    }

    public List<Promoter> getPromoters() {
        return promoters;
    }

    public Date getEventDateTime() {
        return eventDateTime;
    }

    public List<PromotionInfo> getPromotions() {
        return promotions;
    }

    public List<SafetyIcon> getSafetyIcons() {
        return safetyIcons;
    }

    /**
     * Hands the raw Integer, which may be null when majorCategoryId1 was absent, to
     * EventCategory.fromValue.
     */
    public EventCategory getCategory() {
        return EventCategory.fromValue(category);
    }

    /**
     * Builds a fresh list on each call, in a fixed order. First comes a tickets offer if ticketURL
     * is set, then an accessibility offer if accessibleURL is set, and then one offer per
     * promotion in list order. The first two take their title and description from string
     * resources and use onsaleDateTimeUtc as their date. Promotions use their own name, short
     * description, url and start time. For example, a ticket URL with no accessible URL and two
     * promotions gives three offers. The result is empty, not null, when nothing applies.
     */
    public List<TicketOffer> getOffers() {
        List<TicketOffer> offers = new ArrayList<>();
        if (ticketing != null) {
            if (ticketing.ticketURL != null) {
                offers.add(new TicketOffer(Settings.getInstance().getContext().getString(R.string.axs_ticket_offer_tickets_title),
                        Settings.getInstance().getContext().getString(R.string.axs_ticket_offer_tickets_description), ticketing.ticketURL,  onsaleDateTimeUtc));
            }
            if (ticketing.accessibleURL != null) {
                offers.add(new TicketOffer(Settings.getInstance().getContext().getString(R.string.axs_ticket_offer_accessibility_title),
                        Settings.getInstance().getContext().getString(R.string.axs_ticket_offer_accessibility_description), ticketing.accessibleURL,  onsaleDateTimeUtc));
            }
        }
        if (promotions != null) {
            for (PromotionInfo promo : promotions) {
                offers.add(new TicketOffer(promo.promotionName, promo.promotionShortDescription, promo.url, promo.getStartDateTime()));
            }
        }
        return offers;
    }

    public TicketBack getTicketBack() {
        return ticketBack;
    }

    public Date getPresaleDateTimeUtc() {
        return presaleDateTimeUTC;
    }

    public boolean isDateOnly() {
        return isDateOnly;
    }

    public static class TicketBack {
        public String text;
    }
}
