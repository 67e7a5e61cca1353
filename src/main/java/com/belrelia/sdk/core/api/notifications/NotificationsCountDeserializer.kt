/*
 * Turns the unread-count response into a NotificationsCountResponse by reading numUnread as an
 * int. For example, {"numUnread": 3} gives unreadCount 3.
 */
package com.belrelia.sdk.core.api.notifications

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

// NotificationsCount json example:
//  {
//      "numUnread" : "integer value about count of new notifications"
//  }

class NotificationsCountDeserializer : JsonDeserializer<NotificationsCountResponse> {
    override fun deserialize(root: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NotificationsCountResponse {
        // The root must be a JSON object, and numUnread must be present and numeric.
        val jsonObject = root as JsonObject
        return NotificationsCountResponse(
            jsonObject.get("numUnread").asInt
        )
    }
}
