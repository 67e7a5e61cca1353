package com.belrelia.sdk.core.models.flashseats;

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
                offer.setEvent(new Event((LinkedTreeMap) event));
            }
            offers.add(offer);
        }
        return offers;
    }
}
