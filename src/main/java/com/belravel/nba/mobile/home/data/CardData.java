/*
 * A serializable card-link holder whose getter turns a null URL into an empty string, so callers
 * never get null.
 */
package com.belravel.nba.mobile.home.data;

import java.io.Serializable;

/**
 * The card part of a data item: where a tap on its card goes (a yc:// or web URL; empty for the
 * item's own detail screen).
 */
public class CardData implements Serializable {
    public String clickthroughURL = "";

    public String getClickthroughURL() {
        return clickthroughURL == null ? "" : clickthroughURL;
    }
}
