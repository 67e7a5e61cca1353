/*
 * Immutable bus event that carries the signed-in member's id, first name and email plus a backend
 * ordinal. All fields are final and set once in the constructor, and none is checked for null.
 */
package com.belravel.common.android.bus.events;

/** Posted when the user signs in to the Ticketmaster SDK. */
public class TicketMasterLogInEvent {
    /** backend ordinal, -1 when unknown */
    public final int backendType;
    public final String memberId;
    public final String memberFirstName;
    public final String memberEmail;

    public TicketMasterLogInEvent(int backendType, String memberId, String memberFirstName, String memberEmail) {
        this.backendType = backendType;
        this.memberId = memberId;
        this.memberFirstName = memberFirstName;
        this.memberEmail = memberEmail;
    }
}
