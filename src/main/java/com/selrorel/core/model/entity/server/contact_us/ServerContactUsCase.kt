/*
 * A contact case as read from JSON. Only the case id and category are non-null; the event name,
 * id, logo, date and message fields may be absent. Being a data class, it compares by all fields.
 */
package com.selrorel.core.model.entity.server.contact_us

import com.google.gson.annotations.SerializedName

import java.util.Date

data class ServerContactUsCase(
    @SerializedName("CaseId")
    val id: Long,

    @SerializedName("MessageId")
    val messageId: Long?,

    @SerializedName("VenueEventName")
    val venueEventName: String?,

    @SerializedName("VenueEventId")
    val venueEventId: Long?,

    @SerializedName("EventLogoURL")
    val eventLogoUrl: String?,

    @SerializedName("VenueEventDate")
    val eventDate: Date?,

    @SerializedName("LastMessageDate")
    val lastMessageDate: Date?,

    @SerializedName("CaseCategory")
    val category: Int
)
