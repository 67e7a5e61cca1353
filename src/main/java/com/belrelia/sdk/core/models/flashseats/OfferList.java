/*
 * Maps one deserialized offer listing onto the app's Ticket and TicketListing models.
 * getTicketModels is the core step: it converts each FlashSeatsTicket, marks those whose raw
 * ticketState is 2 as Listed under this offer's id, and sorts the result by seat. getTicketIds and
 * ticketIdString are built on top of it, so each call rebuilds and re-sorts the ticket list.
 * getTicketListing copies the price, quantity, format, notes and parsed date fields into a new
 * TicketListing.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.text.TextUtils;

import com.belrelia.sdk.core.enums.flashseats.FSTicketState;
import com.belrelia.sdk.core.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@Deprecated
public class OfferList {

    @SerializedName("OfferListingId")
    public long offerListingId;

    @SerializedName("MemberId")
    public long memberId;

    @SerializedName("ActivityType")
    public int activityType;

    @SerializedName("Tickets")
    public List<FlashSeatsTicket> tickets;

    @SerializedName("Event")
    public FlashSeatsEvent event;

    @SerializedName("SellerNotes")
    public String sellerNotes;

    @SerializedName("QuantityAvailable")
    public float quantityAvailable;

    @SerializedName("PurchasableQuantityList")
    public ArrayList<Integer> purchasableQuantityList;

    @SerializedName("ExpireFormat")
    public int expireFormat;

    @SerializedName("AskPrice")
    public float askPrice;

    @SerializedName("SplitFormat")
    public int splitFormat;

    @SerializedName("OfferExpireDate")
    public String offerExpireDate;

    @SerializedName("OfferExpireTime")
    public String offerExpireTime;

    @SerializedName("BidExpiryDate")
    public Date bidExpiryDate;

    @SerializedName("deviceIdentifier")
    public long deviceIdentifier;

    @SerializedName("DeviceType")
    public int deviceType;

    @SerializedName("SiteSkinId")
    public int siteSkinId;

    @SerializedName("SectionName")
    public String sectionName;

    @SerializedName("RowName")
    public String rowName;

    @SerializedName("CreateDateTime")
    public String createDateTime;

    @SerializedName("ExpireDateTime")
    public String expireDateTime;

    @SerializedName("GeoCoordinatesLatitude")
    public double geoCoordinatesLatitude;

    @SerializedName("GeoCoordinatesLongitude")
    public double geoCoordinatesLongitude;


    /**
     * Builds a new list on every call, so changing a returned Ticket does not change later
     * results. The tickets field must be non-null, or the loop throws a NullPointerException.
     * Tickets whose ticketState is not 2 keep whatever state and listing id buildTicketModel gave
     * them.
     */
    public List<Ticket> getTicketModels() {
        List<Ticket> tickets = new ArrayList<Ticket>();

        for (FlashSeatsTicket flashSeatsTicket : this.tickets) {
            Ticket ticket = flashSeatsTicket.buildTicketModel();

            if (flashSeatsTicket.ticketState == 2) {
                ticket.setState(FSTicketState.Listed);
                ticket.setListingId(offerListingId);
            }

            tickets.add(ticket);
        }

        // Sorts with plain String compareTo on the seat, so seat "10" comes before "9". A ticket
        // with a null seat makes the comparison throw.
        Collections.sort(tickets, new SeatComparator());

        return tickets;
    }

    /**
     * Both date strings go through DateUtils.parseFlashSeatsDate. Every other field is copied as
     * it stands from the deserialized values.
     */
    public TicketListing getTicketListing() {
        TicketListing model = new TicketListing();
        model.setListingId(offerListingId);
        model.setExpirationDate(DateUtils.parseFlashSeatsDate(expireDateTime));
        model.setCreatedDate(DateUtils.parseFlashSeatsDate(createDateTime));
        model.setSellerNotes(sellerNotes);
        model.setQuantity(quantityAvailable);
        model.setExpirationFormat(expireFormat);
        model.setPricePerTicket(askPrice);
        model.setSplitFormat(splitFormat);

        return model;
    }

    public List<Integer> purchasableQuantity() {
        List<Integer> array = new ArrayList<>();

        // When the list is present, the method returns the deserialized list itself rather than a
        // copy, so a caller's changes show up here. Otherwise it returns the new empty list built
        // above.
        if (purchasableQuantityList != null) return purchasableQuantityList;

        return array;
    }


    public List<String> getTicketIds() {
        List<String> list = new ArrayList<>();

        for (Ticket ticket : getTicketModels()) {
            list.add(ticket.getTicketId());
        }

        return list;
    }

    /**
     * Joins the ids with commas and no trailing separator, so ids x, y and z give "x,y,z". An
     * offer with no tickets gives an empty string.
     */
    public String ticketIdString() {
        return TextUtils.join(",", getTicketIds());
    }

    /**
     * Compares seats only, as raw strings, which differs from TicketComparator's order of section,
     * then row, then seat with nulls last.
     */
    public class SeatComparator implements Comparator<Ticket> {
        @Override
        public int compare(Ticket a, Ticket b) {
            return a.getSeat().compareTo(b.getSeat());
        }

    }
}
