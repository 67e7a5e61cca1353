/*
 * Turns a listing JSON object into an AXSOfferListing, where only listingId must be present and
 * every other field falls back to a default or to null. Timestamps arrive as nested objects, and
 * asTime wraps their scalar string.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optFloat
import com.belrelia.sdk.core.api.optInt
import com.belrelia.sdk.core.api.optJsonObject
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ListingDeserializer : JsonDeserializer<AXSOfferListing> {

    /**
     * A missing listingId makes the asString call throw. Otherwise a missing price becomes 0.0f,
     * missing dates become an empty AXSTime, and absent split or expiration codes stay null
     * without reaching parse.
     */
    override fun deserialize(root: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): AXSOfferListing {
        val json = root.asJsonObject
        return AXSOfferListing(
                id = json["listingId"].asString,
                pricePerTicket = json.optFloat("pricePerTicket") ?: 0.0f,
                created = json.optJsonObject("createdDateTime")?.asTime() ?: AXSTime(),
                expires = json.optJsonObject("expireDateTime")?.asTime() ?: AXSTime(),
                notes = json.optString("sellerNotes"),
                splitFormat = json.optInt("splitFormat")?.let { AXSOfferListing.SplitFormat.parse(it) },
                expirationFormat = json.optInt("expirationFormat")?.let { AXSOfferListing.ExpirationFormat.parse(it) }
        )
    }

    /**
     * Expects the element to be an object holding a scalar string field. The second AXSTime
     * argument is always null here.
     */
    private fun JsonElement.asTime(): AXSTime = AXSTime(this.asJsonObject["scalar"].asString, null)
}
