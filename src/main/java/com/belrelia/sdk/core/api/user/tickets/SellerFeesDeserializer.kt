/*
 * Builds an AXSSellerFees from a JSON response by reading five float values from one nested
 * object. Gson calls deserialize whenever this adapter is registered for that type.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optFloat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads seller fees from the "listingFees" object, using 0 for missing values.
 */
class SellerFeesDeserializer : JsonDeserializer<AXSSellerFees> {
    override fun deserialize(
        root: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AXSSellerFees {
        // The root must be an object whose "listingFees" member is an object; if that member is
        // absent or has another type, this line throws instead of returning defaults.
        val listingFees = root.asJsonObject.get("listingFees").asJsonObject
        // Because of the 0f fallback, a fee missing from the JSON cannot be told apart from a fee
        // that is really zero. Keys are read in the capitalized form shown.
        return AXSSellerFees(
            admissionTax = listingFees.optFloat("AdmissionTax") ?: 0f,
            connectionFee = listingFees.optFloat("ConnectionFee") ?: 0f,
            purchasePrice = listingFees.optFloat("PurchasePrice") ?: 0f,
            salesTaxOnFee = listingFees.optFloat("SalesTaxOnFee") ?: 0f,
            totalPrice = listingFees.optFloat("TotalPrice") ?: 0f,
        )
    }
}
