package com.belrelia.sdk.core.api.notifications

import com.belrelia.sdk.core.api.optString
import com.belrelia.sdk.core.models.AXSInboxNotification
import com.belrelia.sdk.core.models.AXSTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

// Notification json example (getNotification response):
//  {
//      "id" : "unique identifier of notification",
//      "isRead" : "true | false depending if notification was read or not",
//      "createTime" : "date of notification",
//      "data" : {
//          "title" : "title of notification",
//          "body" : "body of notification",
//          "imageURL" : "image of notification"
//      }
//  }

class NotificationDeserializer : JsonDeserializer<AXSInboxNotification> {
    /**
     * Required fields "id", "isRead" and "data" throw on absence or wrong type; title, body,
     * imageURL and createTime go through optString so a missing key does not abort parsing.
     */
    override fun deserialize(root: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AXSInboxNotification {
        val jsonObject = root.asJsonObject
        // A null or non-object "data" fails here, before any field is read.
        val data = jsonObject["data"].asJsonObject

        return AXSInboxNotification(
            jsonObject["id"].asString,
            data.optString("title"),
            data.optString("body"),
            data.optString("imageURL"),
            AXSTime(jsonObject.optString("createTime")),
            jsonObject["isRead"].asBoolean
        )
    }
}
