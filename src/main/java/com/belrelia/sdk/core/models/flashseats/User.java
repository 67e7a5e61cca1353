/*
 * Holds a FlashSeats member account, read and written by Gson under camelCase keys. It also has a
 * transient phone verification flag that Gson never reads or writes. getRegion turns the stored
 * region id into LocalesRepository region data and falls back to US when no id is set. Every
 * serialized field is a boxed number or a String, so each getter returns null until a value is set
 * or read.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.google.gson.annotations.SerializedName;

/**
 * A FlashSeats member account linked to the signed-in user, with the token its requests carry.
 */
public class User {

    /**
     * A boxed Long, so a missing memberId stays null rather than becoming 0; mobileId works the
     * same way.
     */
    @SerializedName("memberId")
    private Long memberId;

    @SerializedName("mobileId")
    private Long mobileId;

    @SerializedName("email")
    private String email;

    @SerializedName("token")
    private String token;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("regionId")
    private String regionId;

    /**
     * A no-argument constructor lets Gson build an instance and then fill the fields; all of them
     * start null.
     */
    public User() {
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getMobileId() {
        return mobileId;
    }

    public void setMobileId(Long mobileId) {
        this.mobileId = mobileId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    /**
     * The region of the account; an unknown or missing region id counts as US.
     */
    public LocalesRepository.RegionData getRegion() {
        // Only a null id takes the US branch here; a non-null id is handed to fromRegionId as it
        // is.
        return regionId != null ? LocalesRepository.RegionData.Companion.fromRegionId(regionId) : LocalesRepository.RegionData.US;
    }

    /**
     * Set by the marketplace purchase flow once the buyer's phone number is confirmed (not sent
     * to or read from the server).
     */
    private transient boolean phoneVerified;

    /**
     * Gson skips transient fields, so a User read from JSON always starts with this flag false.
     */
    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }
}
