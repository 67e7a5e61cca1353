/*
 * Request body carrying one message, which may be null.
 */
package com.selrorel.core.model.entity.server.contact_us

import com.google.gson.annotations.SerializedName

class SendContactUsMessageData(
    @SerializedName("Message")
    val message: String?
)
