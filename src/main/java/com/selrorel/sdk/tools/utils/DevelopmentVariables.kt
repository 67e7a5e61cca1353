/*
 * Groups a country code, local phone number and flag string as separate values.
 */
package com.selrorel.sdk.tools.utils

data class DevelopmentVariables(
    val countryCode: String,
    val phoneNumber: String,
    val flag: String
)
