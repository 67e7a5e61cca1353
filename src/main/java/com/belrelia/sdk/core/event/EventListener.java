/*
 * Results come in pages, so comparing events.size() with total tells the caller whether more pages
 * remain to be fetched.
 */
package com.belrelia.sdk.core.event;

import com.belrelia.sdk.core.event.models.Event;

import java.util.List;

/**
 * Receives a page of events together with the total count over all pages.
 */
public interface EventListener {

    void onSuccess(List<Event> events, int total);

    void onFailure(Throwable error);
}
