/*
 * Gives the event map URL, or signals a failure that carries no detail at all.
 */
package com.belrelia.sdk.core.events.flashseats;


public interface OnEventMapURLReceivedListener {

    void onEventMapURLReceived(String url);

    void onEventMapURLReceivedFailure();
}
