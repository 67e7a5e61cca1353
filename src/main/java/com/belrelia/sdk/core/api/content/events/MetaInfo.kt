/*
 * Holds paging counts read from a response's "meta" JSON object.
 */
package com.belrelia.sdk.core.api.content.events

import com.google.gson.annotations.SerializedName

data class MetaInfo(
    @SerializedName("total")
    val total: Int,
    @SerializedName("rows")
    val rows: Int,
    @SerializedName("page")
    val page: Int,
)
