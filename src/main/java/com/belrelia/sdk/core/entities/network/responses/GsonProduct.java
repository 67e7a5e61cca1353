/*
 * Deprecated Gson model of one order product: the events it covers, its seats as GsonTicket
 * entries, FlashSeats category codes and an end timestamp. Most methods scan the one shared ticket
 * list and filter or count by barcode status id, listing id or ticket flags. Some treat a null
 * list as empty while others iterate it directly; getTickets swaps a null list for an empty one
 * and stores it. Category codes are kept as integers and converted to and from the AXSEvent enum
 * on each access.
 */
package com.belrelia.sdk.core.entities.network.responses;

import com.belrelia.sdk.core.enums.BarcodeStatus;
import com.belrelia.sdk.core.models.AXSEvent;
import com.belrelia.sdk.core.models.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@Deprecated
public class GsonProduct extends BaseModel {

    private String productId;
    @SerializedName("event")
    private List<GsonEvent> events =  new ArrayList<>();
    @SerializedName("flashEventCategories")
    private List<Integer> flashEventCategories = new ArrayList<>();
    @SerializedName("seats")
    private List<GsonTicket> tickets =  new ArrayList<>();
    private EventDate endDate;
    private String zoneId;
    @SerializedName("eventCode")
    private String eventCode;
    private boolean mobileTicketsEnabled;
    private String mobileTicketsEnabledMessage;
    /**
     * Statuses shown in the My Events list and counted as redeemable tickets; Arrays.asList gives
     * a fixed-size list, so adding to it throws.
     */
    public static final List<BarcodeStatus> AVAILABLE_STATUS = Arrays.asList(BarcodeStatus.Available,BarcodeStatus.Forwarded,
            BarcodeStatus.FSRedeemed,BarcodeStatus.Received,BarcodeStatus.Revoked);

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }


    public boolean isMobileTicketsEnabled() {
        return mobileTicketsEnabled;
    }

    public String getMobileTicketsEnabledMessage() {
        return mobileTicketsEnabledMessage;
    }

    public  void setEvents(List<GsonEvent> events){ this.events = events; }

    public void setTickets(List<GsonTicket> tickets){ this.tickets = tickets; }

    public List<GsonEvent> getEvents() {
        return events;
    }

    public List<GsonTicket> getTickets() {

        // Replaces a null list with an empty one and keeps it, so methods that iterate tickets
        // without a null check work after this has run once.
        if(tickets == null)
            tickets = new ArrayList<>();

        return tickets;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Stores the value as the product id that getProductId returns.
     */
    public void setOrderId(String productId) {
        this.productId = productId;
    }

    public boolean hasAvailableTickets(){
        if(tickets == null) return false;

       for(GsonTicket ticket:tickets){
            // Only the Available status counts here; forwarded or received tickets do not.
            if(ticket.getBarcodeStatusId() == BarcodeStatus.Available.getVal()){
                return true;
            }
        }
        return  false;
    }

    public boolean hasTransferredTickets(){
        if(tickets == null) return false;

       for(GsonTicket ticket:tickets){
            // Only the FlashSeats forward and receive statuses count, not the plain Forwarded and
            // Received ones used by getSharedTicketsCount.
            if(ticket.getBarcodeStatusId() == BarcodeStatus.FSForwarded.getVal() ||
                    ticket.getBarcodeStatusId() == BarcodeStatus.FSReceived.getVal()){
                return true;
            }
        }
        return  false;
    }

    public boolean hasDeliveryDelayedTickets() {
        if(tickets != null) {
           for (GsonTicket ticket:tickets) {
                if(ticket.isDeliveryDelayed()) return true;
            }
        }
        return false;
    }

    public boolean hasFlashTicket() {
        if(tickets != null) {
           for (GsonTicket ticket:tickets) {
                if(ticket.isFlashTicket()) return true;
            }
        }
        return false;
    }

    public List<GsonTicket> getAvailableTickets(){
        List<GsonTicket> availableTickets = new ArrayList<>();
        if(tickets == null) return availableTickets;

       for(GsonTicket ticket:tickets){
            if(ticket.getBarcodeStatusId() == BarcodeStatus.Available.getVal()){
                availableTickets.add(ticket);
            }
        }
        return  availableTickets;
    }

    public int getSharedTicketsCount(){
        if(tickets == null) return 0;

        int sharedTicketsCount = 0;
       for(GsonTicket ticket:tickets){
            // Counts the plain Forwarded and Received statuses, the counterpart of the FlashSeats
            // ones checked in hasTransferredTickets.
            if(ticket.getBarcodeStatusId() == BarcodeStatus.Forwarded.getVal() ||
                    ticket.getBarcodeStatusId() == BarcodeStatus.Received.getVal()){
                sharedTicketsCount++;
            }
        }
        return  sharedTicketsCount;
    }

    public List<Long> getListingIds(){
        List<Long> listingIds = new ArrayList<>();

        if(tickets != null) {
            for (GsonTicket ticket : tickets) {
                // A listing id of 0 means the ticket is not listed, so it is skipped; duplicate
                // ids are kept.
                if (ticket.getListingId() != 0) {
                    listingIds.add(ticket.getListingId());
                }
            }
        }

        return listingIds;
    }

    public GsonEvent getFirstEvent() {
        return events != null && events.size() > 0 ? events.get(0) : null;
    }

    public int getFsTicketsCountByState(BarcodeStatus status){
        if(tickets == null) return 0;
        int count = 0;
       for(GsonTicket ticket:tickets){
            if(ticket.getBarcodeStatusId() == status.getVal()) count++;
        }
        return count;
    }

    public List<GsonTicket> getFsListedTickets(){
        List<GsonTicket> fsTickets = new ArrayList<>();
        // Iterates tickets with no null fallback, as do hasTicketsToSell and hasTicketsToTransfer;
        // tickets must be non-null here.
        for(GsonTicket ticket:tickets){
            if(ticket.getBarcodeStatusId() == BarcodeStatus.FSListed.getVal())fsTickets.add(ticket);
        }
        return  fsTickets;
    }

    public boolean hasTicketsToSell(){
        for(GsonTicket ticket:tickets){
            // A ticket counts as sellable only if it may be sold and has no listing yet, i.e.
            // listing id 0.
            if(ticket.getCanSell() && ticket.getListingId() == 0){
                return  true;
            }
        }
        return  false;
    }

    public boolean hasTicketsToTransfer() {
        for(GsonTicket ticket:tickets){
            if(ticket.getCanTransfer()) return true;
        }
        return false;
    }

    public List<GsonTicket> getMyEventsFilteredTickets(){
        List<GsonTicket> filteredTickets = new ArrayList<>();

        for (GsonTicket ticket : getTickets()) {
            BarcodeStatus status = BarcodeStatus.fromInt(ticket.getBarcodeStatusId());
            if (AVAILABLE_STATUS.contains(status)) {
                filteredTickets.add(ticket);
            }
        }
        return filteredTickets;
    }

    public boolean hasNoTicketsToRedeem() {
        int validTicketsCount = 0;
        for (GsonTicket ticket : getTickets()) {
            BarcodeStatus status = BarcodeStatus.fromInt(ticket.getBarcodeStatusId());
            if (AVAILABLE_STATUS.contains(status)) {
                ++validTicketsCount;
            }
        }

        // Compares the showable ticket count with the FSRedeemed count; FSRedeemed is one of the
        // showable statuses, so equality means every showable ticket is redeemed. E.g. Available,
        // Received and FSRedeemed give 3 vs 1, false; an empty list gives 0 vs 0, true.
        return validTicketsCount == getFsTicketsCountByState(BarcodeStatus.FSRedeemed);
    }

    public boolean isEventFinished() {
        // endDate holds seconds, so the current time is divided by 1000 before comparing; with no
        // end date the event never counts as finished.
        return endDate != null && (Calendar.getInstance().getTimeInMillis() / 1000) > endDate.getTimestamp();
    }

    public String getZoneId() {
        return zoneId;
    }

    private String createTicketId(GsonTicket ticket) {
        // Starts from productId and appends ":"-separated parts for each non-null name, item
        // number, seat group id and seat id, e.g. product P1, name A, item 3 gives "P1:A:3".
        String ticketId = getProductId();
        if (ticket.getName() != null) {
            ticketId = String.format("%s:%s", ticketId, ticket.getName());
        }
        if (ticket.getItemNumber() != null) {
            ticketId = String.format("%s:%s", ticketId, ticket.getItemNumber().toString());
        }
        if (ticket.getPrimarySeatGroupId() != null) {
            ticketId = String.format("%s:%s", ticketId, ticket.getPrimarySeatGroupId());
        }
        if (ticket.getPrimarySeatId() != null) {
            ticketId = String.format("%s:%s", ticketId, ticket.getPrimarySeatId().toString());
        }
        return ticketId;
    }

    public List<AXSEvent.FlashEventCategory> getFlashEventCategories() {
        List<AXSEvent.FlashEventCategory> flashEventCategories = new ArrayList<>();
        // Each stored code is unboxed and mapped through the AXSEvent parser; the code list must
        // be non-null and free of null entries.
        for (int flashEventCategoryCode : this.flashEventCategories) {
            flashEventCategories.add(AXSEvent.FlashEventCategory.Companion.parse(flashEventCategoryCode));
        }
        return flashEventCategories;
    }

    public void setFlashEventCategories(List<AXSEvent.FlashEventCategory> flashEventCategories) {
        List<Integer> flashEventCategoriesCodes = new ArrayList<>();
        for (AXSEvent.FlashEventCategory flashEventCategory : flashEventCategories) {
            flashEventCategoriesCodes.add(flashEventCategory.getCode());
        }

        // Replaces the stored code list with a new one built from the enums' codes.
        this.flashEventCategories = flashEventCategoriesCodes;
    }

    /**
     * End time of the product in seconds, as compared in isEventFinished.
     */
    public class EventDate {
        private long timestamp;
        public long getTimestamp() {
            return timestamp;
        }

        public EventDate(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
