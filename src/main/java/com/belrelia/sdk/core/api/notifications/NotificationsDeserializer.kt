/*
 * Turns the list response into a NotificationsResponse. Each element of the "notifications" array
 * is handed to the context, which routes it to the registered AXSInboxNotification deserializer.
 */
package com.belrelia.sdk.core.api.notifications

import com.belrelia.sdk.core.models.AXSInboxNotification
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

// Notifications list json example:
//  {
//      "notifications" : [
//          { ...single notification, see NotificationDeserializer... }
//      ]
//  }

class NotificationsDeserializer : JsonDeserializer<NotificationsResponse> {
    override fun deserialize(root: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NotificationsResponse {
        val notificationsArray = (root as JsonObject)["notifications"].asJsonArray
        // Items keep the array's order, and an empty array yields an empty response.
        val notifications = notificationsArray.map {
            context.deserialize<AXSInboxNotification>(it, AXSInboxNotification::class.java)
        }
        // The response starts empty and is filled with the mapped items using addAll.
        return NotificationsResponse().apply { addAll(notifications) }
    }
}
