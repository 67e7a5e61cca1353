/*
 * Immutable holder built in one constructor call: the four fields are final and there are no
 * setters, so a changed offer means a new object.
 */
package com.belrelia.sdk.core.event.models.offers;

import java.util.Date;

/**
 * A way to buy tickets for an event (standard, accessible or a promotion) and when it goes on
 * sale.
 */
public class TicketOffer {

    private final String title;
    private final String description;
    private final String url;
    private final Date onSale;

    public TicketOffer(String title, String description, String url, Date onSale) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.onSale = onSale;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored Date itself, not a copy, and gives null if the constructor was passed
     * null.
     */
    public Date getOnSale() {
        return onSale;
    }
}
