/*
 * Turns a JSON object into an AXSTransferRecipient, taking transferActionId from the top level and
 * the name and email from the nested forwardedToCustomer object.
 */
package com.belrelia.sdk.core.api.user.tickets

import com.belrelia.sdk.core.api.optJsonObject
import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSTransferRecipient
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Custom GSON deserializer for `AXSTransferRecipient`.
 */
class TransferRecipientDeserializer : JsonDeserializer<AXSTransferRecipient> {
    override fun deserialize(
        root: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): AXSTransferRecipient {
        // asJsonObject throws if the root is not a JSON object, so arrays or primitives fail here
        // rather than producing an empty recipient.
        val obj = root.asJsonObject
        val customerInfo = obj.optJsonObject("forwardedToCustomer")
        val transferActionId = obj.optString("transferActionId")
        // When forwardedToCustomer is absent, customerInfo is null and firstName, lastName and
        // email all become null, while transferActionId is still read from the top level.
        val firstName = customerInfo?.let { it.optString("firstName") }
        val lastName = customerInfo?.let { it.optString("lastName") }
        val email = customerInfo?.let { it.optString("email") }

        return AXSTransferRecipient(
            transferActionId = transferActionId,
            email = email,
            firstName = firstName,
            lastName = lastName,
        )
    }
}
