/*
 * One message in a contact case, with its id, date, text and account type code.
 */
package com.selrorel.core.model.entity.server.contact_us

import com.google.gson.annotations.SerializedName

import java.util.Date

data class ServerContactUsMessage(
    @SerializedName("MessageId")
    val id: Long,

    @SerializedName("EntryDate")
    val date: Date,

    @SerializedName("Message")
    val text: String,

    @SerializedName("CaseAccountType")
    val caseAccountType: Int
)
