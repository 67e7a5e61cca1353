/*
 * A serializable message record; the payload stays null when there is none, and the receive time
 * defaults to 0.
 */
package com.belravel.nba.mobile.home.data;

import java.io.Serializable;

/** A message of the message centre card (G56); payload is the push JSON with its "action" URL. */
public class MessageItem implements Serializable {
    public String title = "";
    public String alert = "";
    /** When it was received, epoch milliseconds. */
    public long receiveTime = 0L;
    public String payload = null;
}
