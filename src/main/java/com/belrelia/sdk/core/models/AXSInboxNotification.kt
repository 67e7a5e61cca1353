/*
 * Holds one inbox notification's id, optional text and image link, creation time and read state.
 */
package com.belrelia.sdk.core.models

data class AXSInboxNotification(
    val id: String,
    val title: String?,
    val message: String?,
    val imageUrl: String?,
    val createdAt: AXSTime,
    val read: Boolean
)
