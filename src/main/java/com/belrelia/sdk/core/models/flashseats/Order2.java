/*
 * Pairs an Order with the details of one forward: email, ticket state and date.
 * getTransferedTicketsForEmail narrows the order's forwarded and received tickets to those sent to
 * that email.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.enums.flashseats.FSTicketState;
import com.belrelia.sdk.core.models.BaseModel;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@Deprecated
public class Order2 extends BaseModel {
    private Order order;
    private String forwardedEmail;
    private FSTicketState forwardedTicketState;
    private Date forwardedDate;

    public void setOrder(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }

    public void setForwardedEmail(String forwardedEmail) {
        this.forwardedEmail = forwardedEmail;
    }

    public String getForwardedEmail() {
        return forwardedEmail;
    }

    public void setForwardedTicketState(FSTicketState forwardedTicketState) {
        this.forwardedTicketState = forwardedTicketState;
    }

    public FSTicketState getForwardedTicketState() {
        return forwardedTicketState;
    }

    public void setForwardedDate(Date forwardedDate) {
        this.forwardedDate = forwardedDate;
    }

    public Date getForwardedDate() {
        return forwardedDate;
    }


    /**
     * Needs a non-null order. The email match uses case-sensitive equals, and tickets with a null
     * forwarded email are skipped. If forwardedEmail itself is null, no ticket matches, because
     * equals(null) is false.
     */
    public Set<Ticket> getTransferedTicketsForEmail() {
        Set<Ticket> transferred = new HashSet<>();

        for (Ticket ticket : order.transferredTickets()) {
            boolean result = ticket.getForwardedEmail() != null && ticket.getForwardedEmail().equals(forwardedEmail);

            if (result) {
                transferred.add(ticket);
            }
        }

        return transferred;
    }
}
