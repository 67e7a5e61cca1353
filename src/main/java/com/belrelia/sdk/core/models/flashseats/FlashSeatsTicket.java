/*
 * Turns a FlashSeats ticket record from an API response into the app's Ticket model. Gson fills
 * the public fields from the keys named in the annotations, and buildTicketModel copies the seat,
 * price code and permission fields across one for one.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.enums.flashseats.FSTicketState;
import com.google.gson.annotations.SerializedName;

// this is only used for api response
@Deprecated
public class FlashSeatsTicket {

    @SerializedName("TicketId")
    public String ticketId;

    @SerializedName("SectionName")
    public String sectionName;

    @SerializedName("RowName")
    public String rowName;

    @SerializedName("SeatName")
    public String seatName;

    @SerializedName("PriceCodeDescription")
    public String priceCodeDescription;

    @SerializedName("ExternalSeatInfo")
    public String externalSeatInfo;

    @SerializedName("TicketState")
    public int ticketState;

    /**
     * A primitive, so it stays false when the response has no CanSell key; the same holds for
     * canTransfer.
     */
    @SerializedName("CanSell")
    public boolean canSell;

    @SerializedName("CanTransfer")
    public boolean canTransfer;

    /**
     * The ticket as the local store keeps it; it is available until its listing says otherwise.
     */
    public Ticket buildTicketModel() {
        // Each call builds a new Ticket, so separate calls never share a model.
        Ticket ticket = new Ticket();
        ticket.setTicketId(ticketId);
        ticket.setSection(sectionName);
        ticket.setRow(rowName);
        ticket.setSeat(seatName);
        ticket.setPriceCodeDescription(priceCodeDescription);
        ticket.setExternalSeatInfo(externalSeatInfo);
        ticket.setCanSell(canSell);
        ticket.setCanTransfer(canTransfer);
        // The state is always Available, whatever ticketState the response carried.
        ticket.setState(FSTicketState.Available);
        return ticket;
    }
}
