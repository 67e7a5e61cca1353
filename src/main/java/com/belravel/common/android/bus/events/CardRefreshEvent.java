/*
 * Immutable bus event naming the list position of the card to reload.
 */
package com.belravel.common.android.bus.events;

/** Asks the card list to reload the card at a position. */
public class CardRefreshEvent {
    public final int cardPosition;

    public CardRefreshEvent(int cardPosition) {
        this.cardPosition = cardPosition;
    }
}
