/*
 * Groups one event's tickets for a member and offers several filters over them by FSTicketState,
 * listing id and sell flag. Every filter first checks isTicketsListValid, so a null or empty
 * ticket list gives an empty result instead of an exception. The Cursor constructor reads only the
 * scalar columns and leaves event and tickets null. Call setEvent before toContentValues, because
 * that method reads event.getEventId(). Tickets are stored only as a JSON array of their ids in
 * the ticket_ids column.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belrelia.sdk.core.enums.BarcodeStatus;
import com.belrelia.sdk.core.enums.flashseats.FSTicketState;
import com.belrelia.sdk.core.managers.ResourceManager;
import com.belrelia.sdk.core.models.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class Order extends BaseModel {
    /**
     * Holds a single state, the one mapped from BarcodeStatus.Available. getFilteredTickets uses
     * it as its filter.
     */
    public static final List<FSTicketState> MY_EVENTS_TICKET_STATES = Arrays.<FSTicketState>asList(FSTicketState.getFSTicketStateByBarcodeStatus(BarcodeStatus.Available));
    /**
     * Holds the states mapped from the Available, Forwarded, FSRedeemed and FSListed barcode
     * statuses, in a form that can be passed to getTickets(List).
     */
    public static final List<FSTicketState> CAN_SELL_STATES = Arrays.<FSTicketState>asList(FSTicketState.getFSTicketStateByBarcodeStatus(BarcodeStatus.Available),
            FSTicketState.getFSTicketStateByBarcodeStatus(BarcodeStatus.Forwarded), FSTicketState.getFSTicketStateByBarcodeStatus(BarcodeStatus.FSRedeemed),
            FSTicketState.getFSTicketStateByBarcodeStatus(BarcodeStatus.FSListed));
    private Event event;
    private List<Ticket> tickets;
    private String orderId;
    private Long memberId;
    private Long mobileId;
    private String regionId;
    private String currencyCode;

    public Order() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getMobileId() {
        return mobileId;
    }

    public void setMobileId(Long mobileId) {
        this.mobileId = mobileId;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    /**
     * Falls back to "1" when the region is null or empty, and writes that value back into the
     * field. As a result, toContentValues also stores "1" for a blank region.
     */
    public String getRegionId() {
        if (TextUtils.isEmpty(regionId)) {
            regionId = "1";
        }
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    private boolean isTicketsListValid() {
        return tickets != null && tickets.size() > 0;
    }

    /**
     * Keeps the original ticket order. The result matches getTickets(MY_EVENTS_TICKET_STATES).
     */
    public List<Ticket> getFilteredTickets() {
        List<Ticket> tickets = new ArrayList<>();
        if (isTicketsListValid()) {
            for (Ticket ticket : this.tickets) {
                FSTicketState state = ticket.getState();
                if (MY_EVENTS_TICKET_STATES.contains(state)) {
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    /**
     * states must be non-null whenever there are tickets. A ticket with a null state matches only
     * if states contains null.
     */
    public List<Ticket> getTickets(List<FSTicketState> states) {
        List<Ticket> tickets = new ArrayList<>();
        if (isTicketsListValid()) {
            for (Ticket ticket : this.tickets) {
                FSTicketState state = ticket.getState();
                if (states.contains(state)) {
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    public List<Ticket> getTickets(FSTicketState state) {
        List<Ticket> tickets = new ArrayList<>();
        if (isTicketsListValid()) {
            for (Ticket ticket : this.tickets) {
                if (ticket.getState() == state) {
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    /**
     * A ticket needs both conditions. For example, an Available ticket with canSell false is left
     * out.
     */
    public List<Ticket> getTicketsForSale() {
        List<Ticket> tickets = new ArrayList<>();
        if (isTicketsListValid()) {
            for (Ticket ticket : this.tickets) {
                if (ticket.getState() == FSTicketState.Available && ticket.isCanSell()) {
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    /**
     * Both the state and the listing id must match. For example, getTickets(Listed, 42) skips a
     * Listed ticket whose listing id is 7.
     */
    public List<Ticket> getTickets(FSTicketState state, long listingId) {
        List<Ticket> tickets = new ArrayList<>();
        if (isTicketsListValid()) {
            for (Ticket ticket : this.tickets) {
                if (ticket.getState() == state && listingId == ticket.getListingId()) {
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    /**
     * Reads columns by name from the cursor's current row. event and tickets stay null until they
     * are set explicitly.
     */
    public Order(Cursor c) {
        this.orderId = c.getString(c.getColumnIndex("order_id"));
        this.memberId = c.getLong(c.getColumnIndex("member_id"));
        this.mobileId = c.getLong(c.getColumnIndex("mobile_id"));
        this.regionId = c.getString(c.getColumnIndex("region_id"));
        this.currencyCode = c.getString(c.getColumnIndex("currency_code"));
    }

    @Override
    public ContentValues toContentValues() {
        // ticket_ids is always written. With no tickets, Gson turns the empty id list into "[]".
        ContentValues values = new ContentValues();
        List<String> ticketIds = new ArrayList<>();
        if (isTicketsListValid()) {
            for (Ticket ticket : tickets) {
                ticketIds.add(ticket.getTicketId());
            }
        }
        values.put("ticket_ids", ResourceManager.getInstance().getGsonInstance().toJson(ticketIds));
        values.put("order_id", this.orderId);
        values.put("member_id", this.memberId);
        values.put("mobile_id", this.mobileId);
        // Throws a NullPointerException if event was never set, which is the case for an Order
        // built from a Cursor.
        values.put("event_id", event.getEventId());
        values.put("region_id", getRegionId());
        values.put("currency_code", getCurrencyCode());

        return values;
    }

    /**
     * This and the following set-returning filters read the tickets through getTickets(). Their
     * results come back in HashSet order, not in list order.
     */
    public Set<Ticket> availableTickets() {
        Set<Ticket> available = new HashSet<>();

        if (isTicketsListValid()) {
            for (Ticket ticket : getTickets()) {
                if (ticket.getState() == FSTicketState.Available) {
                    available.add(ticket);
                }
            }
        }

        return available;
    }

    public Set<Ticket> listedTickets() {
        Set<Ticket> listed = new HashSet<>();

        if (isTicketsListValid()) {
            for (Ticket ticket : getTickets()) {
                if (ticket.getState() == FSTicketState.Listed) {
                    listed.add(ticket);
                }
            }
        }

        return listed;
    }

    public Set<Ticket> listedTickets(long listingId) {
        Set<Ticket> listed = new HashSet<>();

        if (isTicketsListValid()) {
            for (Ticket ticket : getTickets()) {
                if (ticket.getState() == FSTicketState.Listed && ticket.getListingId() == listingId) {
                    listed.add(ticket);
                }
            }
        }

        return listed;
    }

    /**
     * Keeps tickets that are either Available or Listed. Any other state is dropped.
     */
    public Set<Ticket> availableAndListedTickets() {
        Set<Ticket> tickets = new HashSet<>();

        if (isTicketsListValid()) {
            for (Ticket ticket : getTickets()) {
                if (ticket.getState() == FSTicketState.Available || ticket.getState() == FSTicketState.Listed) {
                    tickets.add(ticket);
                }
            }
        }

        return tickets;
    }

    /**
     * Keeps tickets that are either Forwarded or Received.
     */
    public Set<Ticket> transferredTickets() {
        Set<Ticket> tickets = new HashSet<>();

        if (isTicketsListValid()) {
            for (Ticket ticket : getTickets()) {
                Boolean state;

                state = ticket.getState() == FSTicketState.Forwarded ||
                        ticket.getState() == FSTicketState.Received;

                if (state) {
                    tickets.add(ticket);
                }
            }
        }

        return tickets;
    }

}
