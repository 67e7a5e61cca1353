/*
 * Turns the deserialized OfferListings array into Order and TicketListing models. getOrders builds
 * one Order per entry, using the event id as the order id, the current user's member id and the
 * entry's seat-sorted tickets, and then sorts the orders by event local start time. getListings
 * collects one TicketListing per entry. Both methods gather results in a HashSet, so getListings
 * returns its items in the set's unspecified iteration order.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.managers.flashseats.user.UserManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class OfferListings extends BaseResonseModel {

    @SerializedName("OfferListings")
    public List<OfferList> offerListings;

    /**
     * offerListings and each entry's event must be non-null. UserManager must also hold a user,
     * because each order reads its member id from there.
     */
    public List<Order> getOrders() {
        Set<Order> orders = new HashSet<>();
        Map<String, Ticket> map = new HashMap<>();

        for (OfferList offerList : offerListings) {
            Event event = offerList.event.buildEventModel();
            Order order = new Order();

            order.setEvent(event);
            order.setOrderId(event.getEventId());
            order.setMemberId(UserManager.getInstance().getUser().getMemberId());
            order.setTickets(offerList.getTicketModels());

            orders.add(order);
        }

        List<Order> orderList = new ArrayList<>(orders);

        // Sorting happens after copying out of the HashSet, because the set keeps no order of its
        // own.
        Collections.sort(orderList, new orderComparator());

        return orderList;
    }

    public List<TicketListing> getListings() {
        Set<TicketListing> ticketListings = new HashSet<>();

        for (OfferList offerList : offerListings) {
            TicketListing listings = offerList.getTicketListing();
            ticketListings.add(listings);
        }

        List<TicketListing> list = new ArrayList<>(ticketListings);

        return list;
    }

    /**
     * Orders by Event.getLocalStartDateTime using that value's compareTo. If either event has a
     * null start time, the comparison throws.
     */
    public class orderComparator implements Comparator<Order> {
        @Override
        public int compare(Order a, Order b) {
            Event e1 = a.getEvent();
            Event e2 = b.getEvent();

            return e1.getLocalStartDateTime().compareTo(e2.getLocalStartDateTime());
        }

    }
}
