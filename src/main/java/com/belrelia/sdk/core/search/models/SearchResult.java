/*
 * Gson model for one search hit; the JSON field value fills title, and ticketing_status_id fills
 * the status id.
 */
package com.belrelia.sdk.core.search.models;

import com.belrelia.sdk.core.models.AXSEventTicketingStatus;
import com.google.gson.annotations.SerializedName;

public class SearchResult {

    private String id;
    private String category;
    private String label;
    @SerializedName("value")
    private String title;
    private String description;
    private String link;

    @SerializedName("ticketing_status_id")
    private int ticketingStatusId;

    @Deprecated
    public long getId() {
        // Returns 0 whenever the id is not a valid long, including a null id or text such as
        // "abc".
        long id = 0;
        try{
            id = Long.parseLong(this.id);
        } catch (Exception ignored) {

        }
        return id;
    }

    /**
     * Returns the raw id as received, which stays usable when it is not numeric.
     */
    public String getStringId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() { return link; }

    public String getCategory() {
        return category;
    }

    public AXSEventTicketingStatus getTicketingStatus() {
        // Converts the stored integer to a status on each call; if the JSON field is absent, the
        // int stays 0 before parsing.
        return AXSEventTicketingStatus.Companion.parse(ticketingStatusId);
    }

}
