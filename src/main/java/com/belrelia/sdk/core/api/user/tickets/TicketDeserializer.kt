/*
 * Turns one ticket JSON object into an AXSTicket by reading top-level fields, a nested barcode
 * object, fulfillment and permission sub-objects, date wrappers with a scalar child, and an
 * optional refund block. The offer listing and the forward recipient are handed back to the Gson
 * context, so their own registered adapters shape those objects. Keys read with plain get calls
 * (barcode, statusId, section, number, name) are required; a missing one makes get return null and
 * the chained conversion throws. Most other keys go through opt helpers whose null results become
 * null fields or default to false.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optBoolean
import com.belrelia.sdk.core.api.optDouble
import com.belrelia.sdk.core.api.optJsonObject
import com.belrelia.sdk.core.api.optLong
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSOfferListing
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTicket.Refund
import com.belrelia.sdk.core.models.AXSTicket.Status
import com.belrelia.sdk.core.models.AXSTime
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.belrelia.sdk.core.utils.round
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Holds no state beyond a constant, so a single instance can serve any number of deserialize
 * calls.
 */
class TicketDeserializer : JsonDeserializer<AXSTicket> {

    companion object {
        /**
         * Applied only to minAskPrice and maxAskPrice; itemPrice and unitPriceNet keep their full
         * precision.
         */
        private const val PRICE_RANGE_PRECISION = 2 // decimal places
    }

    /**
     * typeOfT is not read; root must be a JSON object, otherwise asJsonObject throws before any
     * field is read.
     */
    override fun deserialize(root: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): AXSTicket {

        val jsonObject = root.asJsonObject
        val barcode = jsonObject.get("barcode").asJsonObject
        // Both prices are read because unitPriceNet is used only when itemPrice yields null, in
        // the constructor call below.
        val itemPrice = jsonObject.optDouble(key = "itemPrice")
        val unitPriceNet = jsonObject.optDouble(key = "unitPriceNet")

        // Only an absent id gives the empty string; a present id is converted with asString.
        val externalId = if (jsonObject.has("id")) jsonObject.get("id").asString else ""

        // Missing and JSON null values both map to null
        val value = if (barcode.has("value")) {
            val element = barcode.get("value")
            if (element == null || element.isJsonNull) {
                null
            } else {
                element.asString
            }
        } else null

        // Null when mobileTicket is absent, so a ticket can carry a barcode value with no rendered
        // data.
        val mobileTicketRawData = barcode.optJsonObject("mobileTicket")?.optString("renderedTicketData")

        // Same absent-or-null rule as the barcode value above.
        val originalCustomerName = if (barcode.has("originalCustomerName")) {
            val element = barcode.get("originalCustomerName")
            if (element == null || element.isJsonNull) {
                null
            } else {
                element.asString
            }
        } else null

        // statusId must be present and numeric; Status.parse maps the integer code to the enum.
        val status = Status.parse(statusCode = barcode.get("statusId").asInt)
        val section = jsonObject.get("section").asString
        val row = jsonObject.optString(key = "row")
        val seat = jsonObject.get("number").asString
        val fulfillment = jsonObject.optJsonObject(key = "fulfillment")
        // fulfillment is already a JsonObject, and each flag falls back to false when the object
        // or its key gives null.
        val isDelayed = fulfillment?.asJsonObject?.optBoolean(key = "deliveryDelayed") ?: false
        val isFlash = fulfillment?.asJsonObject?.optBoolean(key = "isFlashSeat") ?: false
        val isETicket = fulfillment?.asJsonObject?.optBoolean(key = "isETicket") ?: false
        val ticketName = jsonObject.get("name").asString

        // Stays null when the whole fulfillment object is missing.
        val fulfillmentId: String? = fulfillment?.optString(key = "fulfillmentId")

        val resaleInformation = jsonObject.optJsonObject(key = "resaleInformation")
        // Each permission flag is false unless its own sub-object exists and grants it.
        val resalePermitted = resaleInformation?.asJsonObject?.optBoolean(key = "resaleAllowed") ?: false

        val transferInformation = jsonObject.optJsonObject(key = "transferInformation")
        val transferPermitted = transferInformation?.asJsonObject?.optBoolean(key = "transferAllowed") ?: false

        val forwardInformation = jsonObject.optJsonObject(key = "forwardInformation")
        val forwardPermitted = forwardInformation?.asJsonObject?.optBoolean(key = "forwardAllowed") ?: false

        val priceType = jsonObject.optString(key = "priceCodePrintDescription")
        val rowDescription = jsonObject.optString(key = "rowPrintDescription")
        val sectionDescription = jsonObject.optString(key = "sectionPrintDescription")
        val neighbourhood = jsonObject.optString(key = "seatNeighborhood")

        val isGenAdmission = jsonObject.optBoolean(key = "isGA") ?: false
        val description = jsonObject.optString(key = "description")

        // externalSeatInfo1 is stored as seatInfo, paired with seatInfo2 from externalSeatInfo2.
        val column = jsonObject.optString(key = "externalSeatInfo1")
        val seatInfo2 = jsonObject.optString(key = "externalSeatInfo2")

        val flashBarcode = jsonObject.optString(key = "flashBarcode")

        // An AXSTime is built even when the date is missing, so the rawDate passed in may be null.
        val lastScanned = AXSTime(rawDate = jsonObject.optString(key = "lastScannedDate"))

        val barcodeValidated = jsonObject.optBoolean(key = "barcodeIsValid") ?: false

        val seatAttributes = jsonObject.optString(key = "seatAttributes")
        // itemNumber ends up in the ticket's number property.
        val quantity = jsonObject.optLong(key = "itemNumber")
        val seatId = jsonObject.optString(key = "seatId")
        val primarySeatId = jsonObject.optString(key = "primarySeatId")

        // Example: with precision 2, a minAskPrice of 12.3456 keeps two decimal places; an absent
        // price stays null.
        val minAskPrice = jsonObject.optDouble(key = "minAskPrice")?.round(PRICE_RANGE_PRECISION)
        val maxAskPrice = jsonObject.optDouble(key = "maxAskPrice")?.round(PRICE_RANGE_PRECISION)

        // An empty listing object is treated as no listing
        val listing : AXSOfferListing? =
            jsonObject.optJsonObject(key = "offerListing")
                ?.takeIf { o -> o.size() > 0 }
                ?.let { o -> context.deserialize(o, AXSOfferListing::class.java)
            }

        // forwardInformation is read a second time here. Unlike the listing, an empty object is
        // still deserialized, so forwardedTo is non-null whenever the key holds an object.
        val forwardInfo : AXSTransferRecipient? =
                jsonObject.optJsonObject(key = "forwardInformation")
                    ?.let { o -> context.deserialize(o, AXSTransferRecipient::class.java)
                }

        val primaryOrderId = jsonObject.optString(key = "primaryOrderId")

        // Both start times live under a scalar child of their wrapper object; a missing wrapper
        // gives an AXSTime with a null rawDate.
        val transferStartTime = AXSTime(rawDate = jsonObject.optJsonObject("transferStartDateTime")?.optString("scalar"))

        val listingStartTime = AXSTime(rawDate = jsonObject.optJsonObject("listingStartDateTime")?.optString("scalar"))

        // Once a refund object exists, RefundStatusId, RefundDeadlineDateUTC.scalar, AllowRefund
        // and AllowDonate must all be present, or the conversion throws.
        val refund = jsonObject.optJsonObject("refund")?.let { refundObject ->
            val refundStatus = refundObject["RefundStatusId"].asInt
            // The raw status integer is kept alongside the parsed enum and passed as the second
            // argument.
            val refundStatusEnum = Refund.Status.parse(refundStatus)
            val deadline = refundObject["RefundDeadlineDateUTC"].asJsonObject["scalar"].asString
            val refundDeadline = AXSTime(rawDate = deadline)
            val refundAllowed = refundObject["AllowRefund"].asBoolean
            // The AllowDonate value is passed to Refund in the fifth position.
            val refundDisplay = refundObject["AllowDonate"].asBoolean

            Refund(refundStatusEnum, refundStatus, refundDeadline, refundAllowed, refundDisplay)
        }

        // Named arguments map local names to model properties, for example priceType to priceCode
        // and column to seatInfo.
        val ticket = AXSTicket(
                id = externalId,
                barcode= value,
                renderedBarcode = mobileTicketRawData,
                barcodeCustomerName = originalCustomerName,
                status = status,
                section=section,
                row=row,
                seat=seat,
                isDeliveryDelayed = isDelayed,
                isFlashSeat = isFlash,
                isETicket = isETicket,
                name = ticketName,
                isGA = isGenAdmission,
                description = description,
                canSell = resalePermitted,
                canTransfer = transferPermitted,
                canForward = forwardPermitted,
                seatInfo=column,
                seatInfo2=seatInfo2,
                flashBarcode=flashBarcode,
                lastScannedDate = lastScanned,
                isBarcodeValid=barcodeValidated,
                seatAttributes = seatAttributes,
                priceCode=priceType,
                rowPrintDescription = rowDescription,
                sectionPrintDescription = sectionDescription,
                neighborhood = neighbourhood,
                fulfillmentId = fulfillmentId,
                minPrice = minAskPrice,
                maxPrice = maxAskPrice,
                number = quantity,
                seatId = seatId,
                primarySeatId = primarySeatId,
                forwardedTo = forwardInfo,
                listing = listing,
                primaryOrderId = primaryOrderId,
                transferStartDate = transferStartTime,
                listingStartDate = listingStartTime,
                refund = refund,
                itemPrice = itemPrice ?: unitPriceNet
            )

        return ticket
    }
}
