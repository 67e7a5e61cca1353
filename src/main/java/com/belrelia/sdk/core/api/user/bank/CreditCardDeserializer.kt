/*
 * Turns a card JSON object into an AXSCreditCard, mapping the Type string to a card type and
 * reading the ID, last four digits and expiry fields directly.
 */
package com.belrelia.sdk.core.api.user.bank

import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSCreditCard
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class CreditCardDeserializer : JsonDeserializer<AXSCreditCard> {
    override fun deserialize(
        root: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AXSCreditCard {
        // Throws if the root element is not a JSON object.
        val rootObj = root.asJsonObject

        // Matching is exact, so "visa" in lower case, or whatever optString returns for a missing
        // Type, becomes Unknown.
        val cardType = when (rootObj.optString("Type")) {
            "MASTERCARD" -> AXSCreditCard.Type.MasterCard
            "VISA" -> AXSCreditCard.Type.Visa
            "AMEX" -> AXSCreditCard.Type.AmericanExpress
            "DISCOVER" -> AXSCreditCard.Type.Discover
            else -> AXSCreditCard.Type.Unknown
        }

        // These four keys are required: a missing key gives null and the asString or asInt call
        // throws.
        return AXSCreditCard(
            id = rootObj["ID"].asString,
            lastFourDigits = rootObj["LastFourDigits"].asString,
            expMonth = rootObj["ExpMonth"].asInt,
            expYear = rootObj["ExpYear"].asInt,
            type = cardType
        )
    }
}
