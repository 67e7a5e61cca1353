/*
 * Holds the card and billing details for adding a credit card, which Gson writes out under the
 * PascalCase keys given by each SerializedName annotation.
 */
package com.belrelia.sdk.core.api.user.bank

import com.google.gson.annotations.SerializedName

/**
 * Sent as the post_parameters object of AddCreditCardPayload; BillingAddress2 and StateId are the
 * only nullable fields, so every other field must be supplied.
 */
internal data class AddCreditCardParamPayload(
    @SerializedName("CountryId") val countryId: Int,
    @SerializedName("BillingAddress1") val billingAddress1: String,
    @SerializedName("BillingAddress2") val billingAddress2: String?,
    @SerializedName("ZipCode") val zipCode: String,
    @SerializedName("ActivityType") val activityType: Int,
    @SerializedName("StateId") val stateId: Int?,
    @SerializedName("SiteSkinId") val siteSkinId: String,
    @SerializedName("City") val city: String,
    @SerializedName("CreditCardType") val creditCardType: Int,
    @SerializedName("DeviceIdentifier") val deviceIdentifier: String,
    @SerializedName("MemberId") val memberId: Long,
    @SerializedName("DeviceType") val deviceType: String,
    @SerializedName("FullName") val fullName: String,
    @SerializedName("CreditCardNumber") val creditCardNumber: Long,
    @SerializedName("ExpirationMonth") val expirationMonth: Int,
    @SerializedName("SecurityCode") val securityCode: String,
    @SerializedName("MobileId") val mobileId: Long,
    @SerializedName("ExpirationYear") val expirationYear: Int
)
