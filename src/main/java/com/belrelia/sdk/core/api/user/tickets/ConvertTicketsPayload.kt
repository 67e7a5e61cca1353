/*
 * Carries a context id and the barcodes to convert.
 */
package com.belrelia.sdk.core.api.user.tickets

data class ConvertTicketsPayload(
    val contextId: String,
    val barcodes: List<String>
)
