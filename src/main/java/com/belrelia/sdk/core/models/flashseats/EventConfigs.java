package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.entities.network.responses.GsonEvent;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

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

    public List<Offer> getOffers() {
        List<Offer> offers = new ArrayList<>();
        if (eventConfigs == null) {
            return offers;
        }
        for (LinkedTreeMap config : eventConfigs) {
            Offer offer = new Offer();
            Object eventId = config.get("EventConfigId");
            offer.setOfferId(eventId instanceof Number ? String.valueOf(((Number) eventId).longValue()) : String.valueOf(eventId));
            Object siteSkinId = config.get("SiteSkinId");
            if (siteSkinId instanceof Number) {
                offer.setFsSiteSkinId(((Number) siteSkinId).longValue());
            }
            Object event = config.get("Event");
            if (event instanceof LinkedTreeMap) {
                Event offerEvent = new Event((LinkedTreeMap) event);
                // the start dates, read as the event's own json gives them
                GsonEvent dates = new GsonEvent();
                dates.setEventDateTime((String) ((LinkedTreeMap) event).get("eventDateTime"));
                dates.setEventDateTimeUTC((String) ((LinkedTreeMap) event).get("eventDateTimeUTC"));
                offerEvent.setLocalStartDateTime(dates.getEventDate());
                offerEvent.setUTCStartDate(dates.getEventDateUTC());
                offer.setEvent(offerEvent);
            }
            offers.add(offer);
        }
        return offers;
    }
}
