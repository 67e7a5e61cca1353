/*
 * A common view over the ticket types; every member is a String except isAvailable.
 */
package com.belrelia.sdk.core.models;

/**
 * A ticket as the ticket lists show it: its id and seat, and whether it can still be used.
 */
public interface TicketContainer {

    String getId();

    String getRow();

    String getSeat();

    String getSection();

    String getSectionPriceCodeDescription();

    boolean isAvailable();
}
