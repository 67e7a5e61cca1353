/*
 * Nests plain value types under Account: a success-or-error result, three notification kinds,
 * basic user details, and a user paired with a balance.
 */
package com.belrelia.sdk.ui.content.account

import android.graphics.Bitmap
import com.belrelia.sdk.core.models.flashseats.User

class Account {
    sealed class SimpleResponse {
        object Success: SimpleResponse()
        data class Error(val message: String?): SimpleResponse()
    }

    enum class Notification {
        LoggedOut,
        LoadBalancesError,
        PasswordUpdated
    }

    open class GeneralUserInfo(
        val firstName: String,
        val lastName: String,
        val email: String,
        val image: Bitmap?
    )

    /**
     * The balance defaults to null and is mutable, so it can be set after construction.
     */
    data class SalesBalance(
        val user: User,
        var balance: Double? = null
    )
}
