/*
 * Holds a safety icon's id, with an optional image URL and label.
 */
package com.belrelia.sdk.core.event.models

class SafetyIcon(
    val id: String,
    val url: String?,
    val label: String?
)
