/*
 * Adds fee and price fields to the base status and error messages, so one object serves both
 * success and failure.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

/**
 * Fees a buyer pays on top of the ask price for a quantity of tickets from one listing.
 */
@Deprecated
public class BuyerFeeResponse extends BaseResonseModel {

    /**
     * The amounts are floats and read 0 when a key is missing.
     */
    @SerializedName("ConnectionFee")
    public float connectionFee;

    @SerializedName("SalesTaxOnFee")
    public float salesTaxOnFee;

    @SerializedName("AdmissionTax")
    public float admissionTax;

    @SerializedName("PurchasePrice")
    public float purchasePrice;

    @SerializedName("TotalPrice")
    public float totalPrice;

    @SerializedName("Quantity")
    public int quantity;
}
