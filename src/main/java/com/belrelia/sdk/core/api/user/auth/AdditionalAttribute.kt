/*
 * Holds one key-value attribute tagged with a region and a numeric category.
 */
package com.belrelia.sdk.core.api.user.auth

data class AdditionalAttribute(
    val key: String,
    val value: String,
    val region: String,
    val category: Int
)
