/*
 * Request body carrying the profile fields to the server; the private fields are read only by
 * Gson, which writes them under the capitalised JSON keys.
 */
package com.selrorel.core.model.entity.server.profile

import com.google.gson.annotations.SerializedName

import java.util.Date

class ProfileData(//Profile data send to server
        @field:SerializedName("FirstName")
        private val firstName: String,
        @field:SerializedName("LastName")
        private val lastName: String,
        @field:SerializedName("BirthDate")
        private val birthDate: Date,
        @field:SerializedName("ParentalConsentText")
        private val parentalConsentText: String)
