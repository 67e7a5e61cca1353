/*
 * Wraps a GsonOrder together with the email it was forwarded to and the forwarded ticket state,
 * and counts transferred tickets. The counter starts at 0 because the constructor never sets it,
 * and each addTransferredTicket call raises it by one.
 */
package com.belrelia.sdk.core.entities.plain;

import com.belrelia.sdk.core.entities.network.responses.GsonOrder;
import com.belrelia.sdk.core.enums.flashseats.FSTicketState;

@Deprecated
public class TransferredOrder {

    private GsonOrder order;
    private int transferredCount;
    private String forwardedEmail;
    private FSTicketState forwardedTicketState;

    public TransferredOrder(GsonOrder order, String email, FSTicketState forwardedTicketState) {
        this.order = order;
        this.forwardedEmail = email;
        this.forwardedTicketState = forwardedTicketState;
    }

    public GsonOrder getOrder() {
        return order;
    }

    public String getForwardedEmail() {
        return forwardedEmail;
    }

    /**
     * True only when the state passed to the constructor is exactly FSTicketState.Forwarded; any
     * other state, null included, gives false.
     */
    public boolean isInPending() {
        return forwardedTicketState == FSTicketState.Forwarded;
    }

    public int getTransferredTicketsCount() {
        return transferredCount;
    }

    /**
     * Not synchronized, so calls from several threads at once can lose increments.
     */
    public void addTransferredTicket() {
        transferredCount += 1;
    }
}
