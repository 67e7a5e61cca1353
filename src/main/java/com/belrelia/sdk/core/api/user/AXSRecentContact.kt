/*
 * Holds one contact's first name, last name and email, mapped from capitalized JSON keys by
 * field-level Gson annotations.
 */
package com.belrelia.sdk.core.api.user

import com.google.gson.annotations.SerializedName

data class AXSRecentContact(
    @field:SerializedName("FirstName")
    val firstName: String,
    @field:SerializedName("LastName")
    val lastName: String,
    @field:SerializedName("EmailAddress")
    val emailAddress: String
)
