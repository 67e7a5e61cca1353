package com.belravel.common.android.bus.events;

/** Posted when the user signs out of the Ticketmaster SDK. */
public class TicketMasterLogOutEvent {
}
