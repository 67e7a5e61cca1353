/*
 * Gson response model with the fee breakdown for a listing. The amounts are floats, except
 * connectionFee, which is kept as the unparsed string.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

/**
 * Fees taken from a seller's price when tickets are listed.
 */
@Deprecated
public class SellerFeesResponse extends BaseResonseModel {

    @SerializedName("AdmissionTax")
    public float admissionTax;

    @SerializedName("ConnectionFee")
    public String connectionFee;

    /**
     * A primitive, so it reads false when the key is missing.
     */
    @SerializedName("IsFeeWaived")
    public boolean isFeeWaived;

    @SerializedName("PurchasePrice")
    public float purchasePrice;

    @SerializedName("SalesTaxOnFee")
    public float salesTaxOnFee;

    @SerializedName("TotalPrice")
    public float totalPrice;
}
