package com.belravel.nba.mobile.personalizedjersey.model.result

import com.google.gson.annotations.SerializedName

/** An error answer of the personalized jersey API: a title and a message to show. */
open class APIError(
    @SerializedName("title") val mTitle: String? = null,
    @SerializedName("message") val mMessage: String? = null
) {
    override fun toString(): String = "APIError[title=$mTitle, message=$mMessage]"
}
