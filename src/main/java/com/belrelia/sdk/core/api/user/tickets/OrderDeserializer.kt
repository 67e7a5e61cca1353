/*
 * Turns one order JSON object into an AXSOrder for Gson. Order-level fields are read directly from
 * the object. Only the first entry of "products" is used, and only the first entry of its "event"
 * array. Event and seat objects go back through the deserialization context, so their own
 * registered adapters handle them. Each ticket then passes through processTicketId, unique and,
 * when the event has livestream enabled, updateTicketWithLivestreamData. Required keys are read
 * with get and asString or asJsonArray, so a missing one throws, while the opt* helpers cover
 * optional keys.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optJsonArray
import com.belrelia.sdk.core.api.optJsonObject
import com.belrelia.sdk.core.api.optLong
import com.belrelia.sdk.core.api.optNumber
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.core.models.AXSTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Holds the two optional ids from the "flashSeats" node. Both stay null in the result when that
 * node is absent, because the safe call below leaves the whole object null.
 */
private data class FlashSeatsInfo(
    val memberId: Long?,
    val mobileId: Long?
)

internal class OrderDeserializer : JsonDeserializer<AXSOrder> {

    companion object {

        private const val PRICE_RANGE_PRECISION = 2
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun deserialize(
        root: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): AXSOrder {
        // Throws if the root element is not a JSON object.
        val order = root.asJsonObject

        val rawSystem = order["system"].asString
        // The raw string is kept and passed to AXSOrder as rawSystem beside the parsed value, so
        // the original text stays available.
        val system = AXSOrder.System.parse(rawSystem)
        val veritixContextId = order.optString("veritixContextId")
        val orderId = order["uniqueOrderId"].asString
        val flashSeatsNode = order["flashSeats"]?.asJsonObject
        val flashSeatsInfo = flashSeatsNode?.let {
            FlashSeatsInfo(
                memberId = it.optLong("memberId"),
                mobileId = it.optLong("mobileId")
            )
        }
        val totalPrice = order.optNumber("totalPrice")
        // Only the first product is read. An empty "products" array throws
        // IndexOutOfBoundsException from get(0).
        val product = order["products"].asJsonArray[0].asJsonObject
        val productUniqueId = product.optString("productId")
        val eventCode = product["eventCode"].asString
        // Codes that parse maps to null are dropped. A missing array yields null, which orEmpty
        // turns into an empty list when it is applied to the event.
        val flashEventCategories = product.optJsonArray("flashEventCategories")?.map {
            AXSEvent.FlashEventCategory.parse(it.asInt)
        }?.filterNotNull()

        // The event is built by whatever adapter the context has for AXSEvent, and its flash
        // categories are then replaced with the list read from the product.
        val eventDto = context
            .deserialize<AXSEvent>(product["event"].asJsonArray[0].asJsonObject, AXSEvent::class.java)
            .copy(flashEventCategory = flashEventCategories.orEmpty())

        val seatsDto = product["seats"].asJsonArray
        // Ids must be filled before unique runs, because unique keys on id. For example, two seats
        // with blank ids and identical product, name, itemNumber and seat fields get the same
        // fallback id, so only the first is kept.
        val tickets = seatsDto
            .map { it.asJsonObject to context.deserialize<AXSTicket>(it, AXSTicket::class.java) }
            .map { (dto, ticket) -> ticket.processTicketId(dto, productUniqueId) }
            .unique { it.id }
            .map { if (eventDto.livestreamEnabled) it.updateTicketWithLivestreamData() else it }
        val orderNumber = order["orderNumber"].asString
        val orderStateCode = order["orderStateCode"].asString
        // This is null when "dateCreated" or its "scalar" is missing, and it is passed to AXSTime
        // unchanged.
        val dateCreated = order.optJsonObject("dateCreated")?.optString("scalar")
        val dateCreatedObject = AXSTime(dateCreated)
        val regionId = order["region"].asString
        val regionData = LocalesRepository.RegionData.fromRegionId(regionId)
        val currencyCode = order["currencyCode"].asString
        val eventConfigId = order.optString("eventConfigId")
        val refundDto = order.optJsonObject("refund")
        val refund = refundDto?.let {
            // RefundStatusId is read twice: once parsed into a status and once passed as the raw
            // int.
            val refundStatus = AXSOrder.Refund.Status.parse(it["RefundStatusId"].asInt)
            // A refund node that lacks any of these keys throws rather than giving a partial
            // refund.
            val refundDeadlineDate = AXSTime(it["RefundDeadlineDateUTC"].asJsonObject["scalar"].asString)
            val allowRefund = it["AllowRefund"].asBoolean
            val allowDonate = it["AllowDonate"].asBoolean
            AXSOrder.Refund(refundStatus, it["RefundStatusId"].asInt, refundDeadlineDate, allowRefund, allowDonate)
        }

        return AXSOrder(
            id = orderId,
            veritixContextId = veritixContextId,
            system = system,
            rawSystem = rawSystem,
            orderNumber = orderNumber,
            orderStateCode = orderStateCode,
            region = regionData,
            memberId = flashSeatsInfo?.memberId,
            mobileId = flashSeatsInfo?.mobileId,
            currencyCode = currencyCode,
            tickets = tickets,
            orderDate = dateCreatedObject,
            eventCode = eventCode,
            event = eventDto,
            eventConfigId = eventConfigId,
            orderRefund = refund,
            totalPrice = totalPrice
        )
    }

    /**
     * Keeps the first ticket seen for each id and preserves the input order. Set.add returns false
     * for an id already present, so later duplicates are skipped.
     */
    private fun List<AXSTicket>.unique(id: (AXSTicket) -> String): List<AXSTicket> {
        val ids = mutableSetOf<String>()
        val tickets = mutableListOf<AXSTicket>()
        this.forEach {
            if (ids.add(id(it)) === true) {
                tickets.add(it)
            }
        }
        return tickets
    }

    /**
     * A non-empty id is kept as is. Only an empty id is replaced by the composite from
     * createTicketId.
     */
    private fun AXSTicket.processTicketId(ticketDto: JsonObject, productId: String?): AXSTicket {
        return if (this.id.isNotEmpty()) {
            this
        } else {
            copy(id = createTicketId(productId, ticketDto))
        }
    }

    /**
     * Every ticket of a livestream-enabled event gets these fixed livestream values, whatever the
     * seat JSON held.
     */
    private fun AXSTicket.updateTicketWithLivestreamData(): AXSTicket =
        copy(
            livestreamUrl = "NA",
            livestreamStatus = "NA",
            livestreamProvider = "NA",
            livestreamDescription = ""
        )

    // Fallback id built from the non-blank product and seat attributes.
    private fun createTicketId(productId: String?, json: JsonObject): String {
        // Null and blank parts are dropped before joining. For example, product "P1", name "A",
        // itemNumber "7", blank seat group and seat "12" give "P1:A:7:12".
        return arrayOf(
            productId,
            json["name"].asString,
            json["itemNumber"].asString,
            json.optString("primarySeatGroupId"),
            json.optString("primarySeatId")
        ).filter { !it.isNullOrBlank() }.joinToString(":")
    }
}
