/*
 * Turns the raw EventConfigs maps into Offer objects. Gson leaves each configuration as an untyped
 * map, so getOffers reads the keys by hand and type-checks each value. It borrows GsonEvent and
 * GsonVenue, plus AXSTime for the local start, to work out the dates and the zone abbreviation.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.entities.network.responses.GsonEvent;
import com.belrelia.sdk.core.entities.network.responses.GsonVenue;
import com.belrelia.sdk.core.models.AXSTime;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The event configurations of a site skin that have tickets on offer. Each configuration becomes
 * an [Offer] for the local store.
 */
@Deprecated
public class EventConfigs extends BaseResonseModel {

    @SerializedName("EventConfigs")
    public List<LinkedTreeMap> eventConfigs;

    /**
     * Builds a new list on each call, one offer per configuration in the same order; a null list
     * gives an empty list, never null.
     */
    public List<Offer> getOffers() {
        List<Offer> offers = new ArrayList<>();
        if (eventConfigs == null) {
            return offers;
        }
        for (LinkedTreeMap config : eventConfigs) {
            Offer offer = new Offer();
            Object eventId = config.get("EventConfigId");
            // Gson reads JSON numbers in a map as Double, so 123 arrives as 123.0, and longValue
            // turns it into "123". Any other value goes through String.valueOf, so a missing key
            // gives the text null.
            offer.setOfferId(eventId instanceof Number ? String.valueOf(((Number) eventId).longValue()) : String.valueOf(eventId));
            Object siteSkinId = config.get("SiteSkinId");
            // Only a numeric site skin id is copied; otherwise the offer keeps whatever value it
            // was constructed with.
            if (siteSkinId instanceof Number) {
                offer.setFsSiteSkinId(((Number) siteSkinId).longValue());
            }
            Object event = config.get("Event");
            // A configuration without an Event object still becomes an offer, just one with no
            // event.
            if (event instanceof LinkedTreeMap) {
                Event offerEvent = new Event((LinkedTreeMap) event);
                // the start dates, read as the event's own json gives them: the local wall time kept as a GMT
                // instant (as AXSTime parses it), so it reads the same in any device zone
                GsonEvent dates = new GsonEvent();
                dates.setEventDateTimeUTC((String) ((LinkedTreeMap) event).get("eventDateTimeUTC"));
                try {
                    offerEvent.setLocalStartDateTime(new AXSTime((String) ((LinkedTreeMap) event).get("eventDateTime"), null).getDate());
                } catch (ParseException unreadable) {
                    // AXSTime gives an unreadable time as null and throws nothing
                }
                offerEvent.setUTCStartDate(dates.getEventDateUTC());
                // the event's zone abbreviation at its start, from its eventDateTimeZone
                GsonVenue venue = new GsonVenue();
                venue.setTimezone((String) ((LinkedTreeMap) event).get("eventDateTimeZone"));
                dates.setVenue(venue);
                // The zone abbreviation is looked up only when a UTC start date was read.
                if (dates.getEventDateUTC() != null) {
                    offerEvent.setTimeZoneAbbr(dates.getTimeZoneAbbreviationForDate(dates.getEventDateUTC()));
                }
                offer.setEvent(offerEvent);
            }
            offers.add(offer);
        }
        return offers;
    }
}
