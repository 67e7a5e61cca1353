/*
 * A serializable entry record whose fields all default to empty strings, the date included.
 */
package com.belravel.nba.mobile.home.data;

import java.io.Serializable;

/** One entry of the member's picks activity (G57). */
public class PromotionEntryItem implements Serializable {
    public String name = "";
    public String imageUrl = "";
    /** ISO 8601. */
    public String entryDate = "";
}
