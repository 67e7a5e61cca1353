/*
 * Converts a FlashSeats GsonOrder network response into the FlashSeats Order model, copying the
 * order fields, the first event of the first product and every ticket of that product. Orders from
 * any other provider are rejected with IllegalStateException before anything is built. The event
 * and ticket conversions are private helpers called only from toFlashSeatsOrder.
 */
package com.belrelia.sdk.core.models;

import com.belrelia.sdk.core.entities.network.responses.GsonEvent;
import com.belrelia.sdk.core.entities.network.responses.GsonOrder;
import com.belrelia.sdk.core.entities.network.responses.GsonTicket;
import com.belrelia.sdk.core.enums.BarcodeStatus;
import com.belrelia.sdk.core.enums.flashseats.FSTicketState;
import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.core.models.flashseats.Order;
import com.belrelia.sdk.core.models.flashseats.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Gson order models to FlashSeats models.
 */
@Deprecated
public class AxstoFlashSeatsModelsMapper {
    public static Order toFlashSeatsOrder(GsonOrder gsonOrder) {
        // Provider 2 is Flashseats
        if (gsonOrder.getProvider() != 2) {
            throw new IllegalStateException("Order ticketing system must be Flashseats");
        }

        Order flashSeatsOrder = new Order();
        flashSeatsOrder.setOrderId(gsonOrder.getOrderNumber());
        flashSeatsOrder.setMemberId(gsonOrder.getMemberId());
        flashSeatsOrder.setMobileId(gsonOrder.getMobileId());

        flashSeatsOrder.setRegionId(gsonOrder.getRegionId());
        flashSeatsOrder.setCurrencyCode(gsonOrder.getCurrencyCode());
        // The event comes from the first product's first event only; without events the order's
        // event stays unset.
        if (gsonOrder.hasEvents()) {
            flashSeatsOrder.setEvent(toFlashSeatsEvent(gsonOrder.getFirstProduct().getFirstEvent()));
        }

        List<Ticket> flashSeatsTickets = new ArrayList<>();
        // Tickets are read from the first product only; when that product or its ticket list is
        // null, the order still gets an empty list rather than null.
        if (gsonOrder.getFirstProduct() != null && gsonOrder.getFirstProduct().getTickets() != null) {
            for (GsonTicket gsonTicket : gsonOrder.getFirstProduct().getTickets()) {
                flashSeatsTickets.add(toFlashSeatsTicket(gsonTicket));
            }
        }
        flashSeatsOrder.setTickets(flashSeatsTickets);

        return flashSeatsOrder;
    }

    /*---------------------private---------------------*/
    private static Event toFlashSeatsEvent(GsonEvent gsonEvent) {
        // A null venue throws NullPointerException below; otherwise the venue supplies city,
        // state, time zone abbreviation and venue name, and the event title becomes the name.
        Event flashSeatsEvent = new Event();
        flashSeatsEvent.setEventId(gsonEvent.getEventId());
        flashSeatsEvent.setName(gsonEvent.getTitle());
        flashSeatsEvent.setLocalStartDateTime(gsonEvent.getEventDate());
        flashSeatsEvent.setUTCStartDate(gsonEvent.getEventDateUTC());
        flashSeatsEvent.setCity(gsonEvent.getVenue().getCity());
        flashSeatsEvent.setState(gsonEvent.getVenue().getState());
        flashSeatsEvent.setTimeZoneAbbr(gsonEvent.getVenue().getTimezone());
        flashSeatsEvent.setVenueName(gsonEvent.getVenue().getTitle());
        flashSeatsEvent.setDateOnly(gsonEvent.isDateOnly());
        return flashSeatsEvent;
    }


    /**
     * Copies seat, transfer and price data directly; only the state and the offer listing are
     * derived.
     */
    private static Ticket toFlashSeatsTicket(GsonTicket gsonTicket) {
        Ticket flashSeatsTicket = new Ticket();

        flashSeatsTicket.setTicketId(gsonTicket.getTicketId());
        flashSeatsTicket.setCanSell(gsonTicket.getCanSell());
        flashSeatsTicket.setCanTransfer(gsonTicket.getCanTransfer());
        flashSeatsTicket.setListingId(gsonTicket.getListingId());
        flashSeatsTicket.setSection(gsonTicket.getSeatSection());
        flashSeatsTicket.setRow(gsonTicket.getSeatRow());
        flashSeatsTicket.setSeat(gsonTicket.getSeatNumber());
        flashSeatsTicket.setForwardedActionId(gsonTicket.getTransferActionId());
        flashSeatsTicket.setForwardedFirstName(gsonTicket.getForwardFirstName());
        flashSeatsTicket.setForwardedLastName(gsonTicket.getForwardLastName());
        flashSeatsTicket.setForwardedEmail(gsonTicket.getForwardEmail());
        flashSeatsTicket.setForwardedMessage(gsonTicket.getForwardMessage());
        // The numeric barcode status id becomes a BarcodeStatus, which is then mapped to the
        // matching FlashSeats ticket state.
        flashSeatsTicket.setState(FSTicketState.getFSTicketStateByBarcodeStatus(BarcodeStatus.fromInt(gsonTicket.getBarcodeStatusId())));
        flashSeatsTicket.setExternalSeatInfo(gsonTicket.getExternalSeatInfo());
        flashSeatsTicket.setPriceCodeDescription(gsonTicket.getPriceCodeDescription());
        // A listing id of 0 clears the offer listing even when the response carries one: listing
        // id 0 with an offer gives null, while listing id 57 keeps the offer.
        if(gsonTicket.getListingId() == 0) {
            flashSeatsTicket.setOfferListing(null);
        } else {
            flashSeatsTicket.setOfferListing(gsonTicket.getOfferListing());
        }
        flashSeatsTicket.setMinPrice(gsonTicket.getMinAskPrice());
        flashSeatsTicket.setMaxPrice(gsonTicket.getMaxAskPrice());
        return flashSeatsTicket;
    }


}
