/*
 * Pairs a VenueEvent with a row layout type, and the constructor here never assigns EVENT.
 */
package com.belravel.nba.mobile.calendar.events;

/**
 * One row of the upcoming events list.
 */
public class EventRow {

    public enum Type { EVENT, SIMPLE_EVENT }

    public Type type;
    public VenueEvent event;

    /** An event row; the list shows every event in the simple (no image) layout. */
    public EventRow(VenueEvent event) {
        this.event = event;
        this.type = Type.SIMPLE_EVENT;
    }
}
