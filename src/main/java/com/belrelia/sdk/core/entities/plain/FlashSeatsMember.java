/*
 * Immutable holder for a member's account details: an id, contact email, first and last name, a
 * mobile id, a token string and a region id. Values are set once through the full constructor and
 * only read back through getters. The no-argument constructor leaves the strings null and the two
 * ids at 0.
 */
package com.belrelia.sdk.core.entities.plain;

public class FlashSeatsMember {

    private long memberId;
    private String email;
    private String firstName;
    private String lastName;
    private long mobileId;
    private String token;
    private String regionId;

    public FlashSeatsMember(long memberId, String email, String firstName, String lastName, long mobileId, String token,
    String regionId) {
        this.memberId = memberId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileId = mobileId;
        this.token = token;
        this.regionId = regionId;
    }

    public FlashSeatsMember() {
    }

    public long getMemberId(){ return memberId; }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Built by plain string concatenation, so a null part prints as the text "null": a first name
     * of "A" with a null last name gives "A null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public long getMobileId() {return mobileId;}

    public String getToken() { return token; }

    public String getRegionId() {
        return regionId;
    }
}
