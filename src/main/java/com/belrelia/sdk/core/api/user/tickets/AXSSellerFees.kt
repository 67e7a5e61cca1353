/*
 * Holds the seller's fee breakdown and total price, all as floats.
 */
package com.belrelia.sdk.core.api.user.tickets

data class AXSSellerFees(
    val admissionTax: Float,
    val connectionFee: Float,
    val purchasePrice: Float,
    val salesTaxOnFee: Float,
    val totalPrice: Float
)
