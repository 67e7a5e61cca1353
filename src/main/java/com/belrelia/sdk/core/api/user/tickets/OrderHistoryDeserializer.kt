package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * An extended Gson deserializer for a progressive endpoint that will return an error if any service is unavailable
 * including the list of systems that are not available
 */
internal class OrderHistoryDeserializer : JsonDeserializer<AXSOrderHistory> {
    /**
     * Expects a JSON object whose "orders" array is always present; an error block is optional and
     * lists unavailable systems.
     */
    override fun deserialize(
        root: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): AXSOrderHistory {
        val jsonObject = root.asJsonObject
        val ordersArray = jsonObject["orders"].asJsonArray
        val orders = ordersArray.map { orderElement ->
            context.deserialize<AXSOrder>(orderElement, AXSOrder::class.java)
        }
        // Without an "error" key, failedSystems stays null rather than empty.
        val errorElement = if (jsonObject.has("error")) jsonObject["error"] else null
        val failedSystems = errorElement?.let {
            val failedServices = it.asJsonObject["failedServices"]
            // System codes that fromCode cannot map are dropped, so the list may be shorter than
            // failedServices.
            failedServices.asJsonArray.mapNotNull { system ->
                AXSOrder.System.fromCode(system.asInt)
            }
        }
        // The current time marks when this history was parsed.
        return AXSOrderHistory(orders, failedSystems, System.currentTimeMillis())
    }
}
