/*
 * Has only getters. isDateOnly returns a boxed Boolean, so it can be null, and callers must allow
 * for that.
 */
package com.belrelia.sdk.ui.presentation.myevents.events;

import java.util.Date;

/**
 * The event data an event view shows.
 */
public interface EventContainer {

    String getTimezone();

    Date getEventDate();

    String getPlace();

    String getTitle();

    String getCity();

    String getState();

    Boolean isDateOnly();

    Date getDoorTime();

    String getImageUrl();

    boolean hasDeliveryDelayedTickets();
}
