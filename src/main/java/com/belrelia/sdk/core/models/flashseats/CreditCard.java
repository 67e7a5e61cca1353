/*
 * Mutable form holder for a new card: plain getters and setters over private fields, with no
 * SerializedName keys, unlike the response models. Fields start empty: objects are null, numbers
 * 0, and the card type None.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.enums.flashseats.CardType;

/**
 * A credit card with its billing address, as entered to be added to the member's payment methods.
 */
@Deprecated
public class CreditCard {

    private String fullName;
    /**
     * Starts at CardType.None, so getCardType never returns null unless setCardType(null) is
     * called.
     */
    private CardType cardType = CardType.None;
    /**
     * Held as a number, so the digits carry no spaces or dashes, and a value read back has no
     * leading zeros.
     */
    private long cardNumber;
    /**
     * Month and year stay 0 until they are set.
     */
    private int expMonth;
    private int expYear;
    /**
     * A String, so a code such as 012 keeps its leading zero, which an int would reduce to 12.
     */
    private String securityCode;
    private String addressLineOne;
    private String addressLineTwo;
    private String city;
    /**
     * Text, so postal codes keep their leading zeros and letters.
     */
    private String zipCode;
    /**
     * State and country are ids, 0 until set, rather than names.
     */
    private long stateId;
    private long countryId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public long getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(long cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getAddressLineOne() {
        return addressLineOne;
    }

    public void setAddressLineOne(String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public String getAddressLineTwo() {
        return addressLineTwo;
    }

    public void setAddressLineTwo(String addressLineTwo) {
        this.addressLineTwo = addressLineTwo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }
}
