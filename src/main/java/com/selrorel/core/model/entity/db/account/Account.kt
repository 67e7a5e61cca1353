/*
 * Models a stored user account built from a server account. The server constructor copies each
 * profile field one for one, while the no-argument constructor leaves all of them null.
 */
package com.selrorel.core.model.entity.db.account

import android.text.TextUtils

import com.selrorel.core.model.BaseEntity
import com.selrorel.core.model.entity.server.account.ServerAccount

import java.util.Date

import nl.qbusict.cupboard.annotation.Ignore

open class Account : BaseEntity {

    /**
     * Built once on first read, so later changes to the name fields are not reflected; a null part
     * becomes empty and the result is trimmed, e.g. null and "Lee" gives "Lee". The Ignore mark
     * keeps the delegate out of Cupboard's column mapping.
     */
    @delegate:Ignore
    val fullName by lazy {
        "${firstName ?: ""} ${lastName ?: ""}".trim { it <= ' ' }
    }

    var email: String? = null
    var phoneNumber: String? = null
    var entryDate: Date? = null
    var firstName: String? = null
    var lastName: String? = null
    var profilePhotoUrl: String? = null

    constructor()

    constructor(serverAccount: ServerAccount) : super(serverAccount) {
        email = serverAccount.email
        phoneNumber = serverAccount.phoneNumber
        entryDate = serverAccount.entryDate
        firstName = serverAccount.firstName
        lastName = serverAccount.lastName
        profilePhotoUrl = serverAccount.profilePhotoUrl
    }

    /**
     * Both names must be non-null and non-blank after trimming; a name of only spaces fails.
     */
    fun hasRealName(): Boolean =
        firstName != null && lastName != null
                && !TextUtils.isEmpty(firstName!!.trim { it <= ' ' })
                && !TextUtils.isEmpty(lastName!!.trim { it <= ' ' })

    override fun toString(): String {
        return "Account(email=$email, phoneNumber=$phoneNumber, entryDate=$entryDate, firstName=$firstName, lastName=$lastName, profilePhotoUrl=$profilePhotoUrl)"
    }
}
