/*
 * Holds an event's ticketing links and status as plain fields, and the helpers decide which
 * purchase links are usable. The status is stored as a numeric code and converted to or from the
 * status type on each get and set.
 */
package com.belrelia.sdk.core.event.models;

import android.text.TextUtils;

import com.belrelia.sdk.core.models.AXSEventTicketingStatus;

public class TicketingInfo {
    public String status;
    public String url;
    public String ticketURL;
    public String accessibleURL;
    public boolean ticketLinkExists;
    public boolean callToActionEnabled;
    public String eventUrl;
    public String callToAction;
    private String presaleURL;
    private String presaleAccessibleURL;
    private int statusId;

    public TicketingInfo() {
    }

    public boolean hasAccessibleTickets() {
        // An accessible URL counts only when it is non-empty and not the literal text "false", so
        // a stored "false" reports no accessible tickets.
        return !TextUtils.isEmpty(accessibleURL) && !"false".equals(accessibleURL);
    }

    public boolean hasGeneralTickets() {
        return ticketURL != null && !TextUtils.isEmpty(ticketURL);
    }

    public AXSEventTicketingStatus getEventStatus() {
        return AXSEventTicketingStatus.Companion.parse(statusId);
    }

    public void setEventStatus(AXSEventTicketingStatus status) {
        this.statusId = status.getCode();
    }

    public String getPresaleAccessibleURL() {
        return presaleAccessibleURL;
    }

    public String getPresaleURL() {
        return presaleURL;
    }
}
