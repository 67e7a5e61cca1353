/*
 * Mutable ticket model holding the seat position, sell and transfer flags, forward details, price
 * range and FSTicketState. It serves TicketContainer consumers through getId, the seat getters and
 * isAvailable. toContentValues writes a row and the Cursor constructor reads one back, both using
 * the same column names. The offerListing and externalSeatInfo-free fields aside, state drives
 * isAvailable, isRedeemed and the filters in Order, so it should be set before a ticket is saved
 * or filtered.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrelia.sdk.core.entities.network.responses.GsonTicket;
import com.belrelia.sdk.core.enums.flashseats.FSTicketState;
import com.belrelia.sdk.core.models.BaseModel;
import com.belrelia.sdk.core.models.TicketContainer;

import java.util.Date;

@Deprecated
public class Ticket extends BaseModel implements TicketContainer {
    private String ticketId;
    private long listingId;
    private boolean canSell;
    private boolean canTransfer;
    private String row;
    private String seat;
    private String section;
    private String externalSeatInfo;
    private Date forwardedDate;
    private String forwardedEmail;
    private String forwardedFirstName;
    private String forwardedLastName;
    private String forwardedMessage;
    private Long forwardedActionId;
    private FSTicketState state;
    private GsonTicket.OfferListing offerListing;
    private Double minPrice;
    private Double maxPrice;
    private String priceCodeDescription;

    public String getPriceCodeDescription() {
        return priceCodeDescription;
    }

    public void setPriceCodeDescription(String priceCodeDescription) {
        this.priceCodeDescription = priceCodeDescription;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public long getListingId() {
        return listingId;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public boolean isCanSell() {
        return canSell;
    }

    public void setCanSell(boolean canSell) {
        this.canSell = canSell;
    }

    public boolean isCanTransfer() {
        return canTransfer;
    }

    /**
     * True only when state is Redeemed. A null state gives false.
     */
    public boolean isRedeemed() {
        return this.state == FSTicketState.Redeemed;
    }

    public void setCanTransfer(boolean canTransfer) {
        this.canTransfer = canTransfer;
    }

    /**
     * Returns the same value as getTicketId, because TicketContainer identifies a ticket by its
     * ticket id.
     */
    @Override
    public String getId() {
        return ticketId;
    }

    @Override
    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    @Override
    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    @Override
    public String getSection() {
        return section;
    }

    /**
     * Serves the TicketContainer view from the same priceCodeDescription field.
     */
    @Override
    public String getSectionPriceCodeDescription() {
        return priceCodeDescription;
    }

    /**
     * True only when state is Available. A null state gives false.
     */
    @Override
    public boolean isAvailable() {
        return this.state == FSTicketState.Available;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getExternalSeatInfo() {
        return externalSeatInfo;
    }

    public void setExternalSeatInfo(String externalSeatInfo) {
        this.externalSeatInfo = externalSeatInfo;
    }

    public Date getForwardedDate() {
        return forwardedDate;
    }

    public void setForwardedDate(Date forwardedDate) {
        this.forwardedDate = forwardedDate;
    }

    public String getForwardedEmail() {
        return forwardedEmail;
    }

    public void setForwardedEmail(String forwardedEmail) {
        this.forwardedEmail = forwardedEmail;
    }

    public String getForwardedFirstName() {
        return forwardedFirstName;
    }

    public void setForwardedFirstName(String forwardedFirstName) {
        this.forwardedFirstName = forwardedFirstName;
    }

    public String getForwardedLastName() {
        return forwardedLastName;
    }

    public void setForwardedLastName(String forwardedLastName) {
        this.forwardedLastName = forwardedLastName;
    }

    public String getForwardedMessage() {
        return forwardedMessage;
    }

    public void setForwardedMessage(String forwardedMessage) {
        this.forwardedMessage = forwardedMessage;
    }

    public Long getForwardedActionId() {
        return forwardedActionId;
    }

    public void setForwardedActionId(Long forwardedActionId) {
        this.forwardedActionId = forwardedActionId;
    }

    public FSTicketState getState() {
        return state;
    }

    public void setState(FSTicketState state) {
        this.state = state;
    }

    public GsonTicket.OfferListing getOfferListing() {
        return offerListing;
    }

    public void setOfferListing(GsonTicket.OfferListing offerListing) {
        this.offerListing = offerListing;
    }

    public Ticket() {
    }

    /**
     * Sets only the seat position. The other fields keep their defaults, including a null state.
     */
    protected Ticket(String section, String row, String seat) {
        this.seat = seat;
        this.row = row;
        this.section = section;
    }

    /**
     * Booleans are stored as integers, and only the value 1 reads back as true.
     */
    public Ticket(Cursor c) {
        this.ticketId = c.getString(c.getColumnIndex("ticket_id"));
        this.listingId = c.getLong(c.getColumnIndex("listing_id"));
        this.canSell = c.getInt(c.getColumnIndex("can_sell")) == 1;
        this.canTransfer = c.getInt(c.getColumnIndex("can_transfer")) == 1;
        this.row = c.getString(c.getColumnIndex("seat_row"));
        this.seat = c.getString(c.getColumnIndex("seat_seat"));
        this.section = c.getString(c.getColumnIndex("seat_section"));
        this.externalSeatInfo = c.getString(c.getColumnIndex("external_seat_info"));
        long forwardedDate = c.getLong(c.getColumnIndex("forwarded_date"));
        // A stored time of 0 or less leaves forwardedDate null. This matches toContentValues,
        // which skips the column when the date is null.
        if (forwardedDate > 0) {
            this.forwardedDate = new Date(forwardedDate);
        }
        this.forwardedEmail = c.getString(c.getColumnIndex("forwarded_email"));
        this.forwardedFirstName = c.getString(c.getColumnIndex("forwarded_first_name"));
        this.forwardedLastName = c.getString(c.getColumnIndex("forwarded_last_name"));
        this.forwardedMessage = c.getString(c.getColumnIndex("forwarded_message"));
        // The action id and both prices are read as primitives and boxed. The nullable Long and
        // Double fields therefore always end up non-null after a cursor load.
        this.forwardedActionId = c.getLong(c.getColumnIndex("action_id"));
        // Turns the stored integer back into an enum with getStateForValue. The write side uses
        // getVal.
        this.state = FSTicketState.getStateForValue(c.getInt(c.getColumnIndex("state")));
        this.minPrice = c.getDouble(c.getColumnIndex("min_price"));
        this.maxPrice = c.getDouble(c.getColumnIndex("max_price"));
        this.priceCodeDescription = c.getString(c.getColumnIndex("price_code_description"));
    }

    /**
     * offerListing is not persisted, so a ticket reloaded from a cursor has it null.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ticket_id", this.ticketId);
        values.put("listing_id", this.listingId);
        values.put("can_sell", this.canSell);
        values.put("can_transfer", this.canTransfer);
        values.put("seat_row", this.row);
        values.put("seat_seat", this.seat);
        values.put("seat_section", this.section);
        values.put("external_seat_info", this.externalSeatInfo);
        // forwarded_date is put only when a date is set. On an update, a value already stored in
        // that column is left as it was.
        if (this.forwardedDate != null) {
            values.put("forwarded_date", this.forwardedDate.getTime());
        }
        values.put("forwarded_email", this.forwardedEmail);
        values.put("forwarded_first_name", this.forwardedFirstName);
        values.put("forwarded_last_name", this.forwardedLastName);
        values.put("forwarded_message", this.forwardedMessage);
        // forwardedActionId, minPrice and maxPrice may be null, and each is then put as a null
        // value.
        values.put("action_id", this.forwardedActionId);
        // Throws a NullPointerException if state was never set, for example on a ticket made with
        // the no-argument constructor.
        values.put("state", this.state.getVal());
        values.put("min_price", this.minPrice);
        values.put("max_price", this.maxPrice);
        values.put("price_code_description", this.priceCodeDescription);

        return values;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
    }
}
