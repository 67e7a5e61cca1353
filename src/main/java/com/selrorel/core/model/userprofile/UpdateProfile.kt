/*
 * Mutable holder of profile fields to update, where strings default to empty and birth date to
 * null.
 */
package com.selrorel.core.model.userprofile

import java.util.Date

data class UpdateProfile(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var birthDate: Date? = null,
    var parentalConsentText: String = "",
    var filePath: String = ""
)
