/*
 * Read-only result of the paged home-events request. It pairs the featured and nearby HomeEvent
 * lists with the page counts, and stores the lists as given, without copying them.
 */
package com.belrelia.sdk.core.event.api.models;

import com.belrelia.sdk.core.event.models.MetaInfo;
import com.belrelia.sdk.core.event.models.home.HomeEvent;

import java.util.List;

public class HomeEventsResponse {
    private List<HomeEvent> featuredEvents;
    private List<HomeEvent> eventsNearYou;
    private MetaInfo meta;

    public HomeEventsResponse(List<HomeEvent> featuredEvents, List<HomeEvent> eventsNearYou, MetaInfo meta) {
        this.featuredEvents = featuredEvents;
        this.eventsNearYou = eventsNearYou;
        this.meta = meta;
    }

    public List<HomeEvent> getFeaturedEvents() {
        return featuredEvents;
    }

    public List<HomeEvent> getEventsNearYou() {
        return eventsNearYou;
    }

    public MetaInfo getMeta() {
        return meta;
    }
}
