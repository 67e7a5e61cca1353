/*
 * Builds an AXSState from a JSON object by reading the "StateId", "Name" and "CountryId" fields,
 * with no fallback values. A missing or null field makes the read throw, so a response that lacks
 * any of these fields fails to deserialize.
 */
package com.belrelia.sdk.core.api.user.geography

import com.belrelia.sdk.core.models.AXSState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class StateDeserializer : JsonDeserializer<AXSState> {

    override fun deserialize(root: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): AXSState {
        val json = root.asJsonObject

        val stateId = json["StateId"].asInt
        val name = json["Name"].asString
        val countryId = json["CountryId"].asInt

        return AXSState(stateId, name, countryId)
    }

}
