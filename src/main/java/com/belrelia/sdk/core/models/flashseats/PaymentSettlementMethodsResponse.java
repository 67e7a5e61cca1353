/*
 * Gson response model listing the member's stored payment cards, each read into a SettlementMethod
 * from the keys in its annotations. getSettlementMethods returns the field itself, which is null
 * when the key is absent.
 */
package com.belrelia.sdk.core.models.flashseats;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's stored ways to pay (cards) for a purchase.
 */
@Deprecated
public class PaymentSettlementMethodsResponse extends BaseResonseModel {

    @SerializedName("SettlementMethods")
    public List<SettlementMethod> settlementMethods;

    public List<SettlementMethod> getSettlementMethods() {
        return settlementMethods;
    }

    public static class SettlementMethod {

        @SerializedName("SettlementMethodId")
        public long settlementMethodId;

        @SerializedName("CreditCardType")
        public int creditCardType;

        /**
         * Only the last four digits are held; no field here carries a full card number.
         */
        @SerializedName("LastFourDigits")
        public String lastFourDigits;

        @SerializedName("ExpirationMonth")
        public int expirationMonth;

        @SerializedName("ExpirationYear")
        public int expirationYear;

        @SerializedName("FullName")
        public String fullName;
    }
}
