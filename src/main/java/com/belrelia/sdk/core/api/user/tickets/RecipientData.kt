package com.belrelia.sdk.core.api.user.tickets

/**
 * [RecipientData] represents the person who will receive the ticket(s)
 */
data class RecipientData(
    val firstName: String,
    val lastName: String,
    val email: String
)
