/*
 * Immutable record of a stored account. The AccountType text is matched to a Type constant through
 * the constant's SerializedName.
 */
package com.belrelia.sdk.core.user.bank

import com.google.gson.annotations.SerializedName

/**
 * A bank account stored for a FlashSeats member, to which sales balances can be paid out.
 */
data class UserBankAccount(
    @SerializedName("SettlementMethodId") val settlementMethodId: Long,
    @SerializedName("AccountType") val accountType: Type,
    @SerializedName("LastFourDigits") val lastDigits: String?
) {
    /**
     * Each constant carries its wire text both in value and in SerializedName, and Gson uses the
     * annotation when it reads and writes the enum.
     */
    enum class Type(val value: String) {
        @SerializedName("Checking")
        Checking("Checking"),

        @SerializedName("Savings")
        Savings("Savings")
    }
}
