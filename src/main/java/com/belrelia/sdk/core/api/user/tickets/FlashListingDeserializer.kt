/*
 * Gson deserializer that builds an AXSOfferListing from the first entry of the "OfferListings"
 * array inside the root's "listing" object. Id and price are required. Dates, notes and formats
 * are read through the opt helpers, and each date becomes an AXSTime via parseDateToTimeStamp.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optInt
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FlashListingDeserializer : JsonDeserializer<AXSOfferListing> {

    override fun deserialize(
        root: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AXSOfferListing {
        val listing = root.asJsonObject["listing"].asJsonObject
        // Only index 0 is read, and an empty array throws.
        val offerListing = listing["OfferListings"].asJsonArray[0].asJsonObject

        // A missing id or price key makes these accessors throw.
        val offerListingId = offerListing["OfferListingId"].asString
        val askPrice = offerListing["AskPrice"].asFloat
        val createDateTime = AXSTime(parseDateToTimeStamp(offerListing.optString("CreateDateTime")))
        val expirationDate = AXSTime(parseDateToTimeStamp(offerListing.optString("ExpireDateTime")))
        val sellerNotes = offerListing.optString("SellerNotes")
        // Each format enum is parsed only when its int is present; otherwise it stays null.
        val expirationFormat = offerListing.optInt("ExpireFormat")
            ?.let { AXSOfferListing.ExpirationFormat.parse(it) }
        val splitFormat = offerListing.optInt("SplitFormat")
            ?.let { AXSOfferListing.SplitFormat.parse(it) }

        return AXSOfferListing(
            id = offerListingId,
            pricePerTicket = askPrice,
            created = createDateTime,
            notes = sellerNotes,
            expires = expirationDate,
            expirationFormat = expirationFormat,
            splitFormat = splitFormat
        )
    }

    // Takes the first run of digits in the raw date and divides it by 1000
    private fun parseDateToTimeStamp(raw: String?) =
        raw?.let { dateRegex.find(it)?.value?.toLong()?.div(1000) }

    companion object {
        /**
         * For example, "ab123456000" matches 123456000, which becomes 123456, and a raw value with
         * no digits yields null.
         */
        private val dateRegex = Regex("\\d+")
    }
}
