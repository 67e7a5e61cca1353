/*
 * Gson model of an account sent by the server, mapping capitalized JSON keys to properties. Every
 * field is nullable, so keys missing from the response leave null, and the class is open for
 * extension.
 */
package com.selrorel.core.model.entity.server.account

import com.selrorel.core.model.entity.server.BaseServerDataEntity
import com.google.gson.annotations.SerializedName

import java.util.Date

open class ServerAccount : BaseServerDataEntity() {

    @SerializedName("Email")
    var email: String? = null

    @SerializedName("PhoneNumber")
    var phoneNumber: String? = null

    @SerializedName("EntryDate")
    var entryDate: Date? = null

    @SerializedName("FirstName")
    var firstName: String? = null

    @SerializedName("LastName")
    var lastName: String? = null

    @SerializedName("ProfilePhotoURL")
    var profilePhotoUrl: String? = null
}
