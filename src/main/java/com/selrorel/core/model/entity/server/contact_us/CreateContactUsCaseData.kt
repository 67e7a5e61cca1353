/*
 * Request body for opening a contact case: an optional event id, a category code and a message.
 */
package com.selrorel.core.model.entity.server.contact_us

import com.google.gson.annotations.SerializedName

class CreateContactUsCaseData(
    @SerializedName("VenueEventId")
    val eventId: Long?,

    @SerializedName("CaseCategory")
    val caseCategory: Int,

    @SerializedName("Message")
    val message: String
)
