/*
 * Transfer recipient whose equality uses email alone when set, otherwise identity; a null email
 * hashes to 0.
 */
package com.belrelia.sdk.core.models

data class AXSTransferRecipient(
    val transferActionId: String? = null,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val message: String? = null
) {
    override fun equals(other: Any?): Boolean = email?.let {
        (other as? AXSTransferRecipient)?.email == it
    } ?: super.equals(other)

    override fun hashCode(): Int = email.hashCode()
}
