/*
 * Gives chaining helpers for AXSApiError subclasses, a response-to-request wrapper, and typed
 * JsonObject reads that yield null for absent or JSON-null keys.
 */
package com.belrelia.sdk.core.api

import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.networking.AXSResponse
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Runs config with the error as receiver and returns that same object, so the subclass type T
 * survives the chain.
 */
infix fun <T : AXSApiError> T.with(config: T.() -> Unit): T {
    config(this)
    return this
}

/**
 * Passes the possibly null base to fill and returns the receiver, not base.
 */
infix fun <T : AXSApiError> T.from(base: AXSApiError?): T {
    fill(base)
    return this
}

fun <Data, Error> AXSResponse<Data, Error>.toRequest(): AXSRequest<Data, Error> {
    return AXSRequest(this)
}

// Returns null when the key is missing or holds a JSON null.
fun <T> JsonObject.opt(key: String, converter: JsonElement.() -> T): T? {
    // The converter is not guarded, so a present value of the wrong kind, such as optInt on "abc",
    // throws from Gson instead of returning null.
    return this.takeIf { it.has(key) }?.get(key)?.let { if (it.isJsonNull)  null else it }?.converter()
}

fun JsonObject.optString(key: String): String? = opt(key) { asString }

fun JsonObject.optBoolean(key: String): Boolean? = opt(key) { asBoolean }

fun JsonObject.optInt(key: String): Int? = opt(key) { asInt }

fun JsonObject.optFloat(key: String): Float? = opt(key) { asFloat }

fun JsonObject.optDouble(key: String): Double? = opt(key) { asDouble }

fun JsonObject.optLong(key: String): Long? = opt(key) { asLong }

fun JsonObject.optJsonObject(key: String): JsonObject? = opt(key) { asJsonObject }

fun JsonObject.optJsonArray(key: String): JsonArray? = opt(key) { asJsonArray }

fun JsonObject.optNumber(key: String): Number? = opt(key) { asNumber }
