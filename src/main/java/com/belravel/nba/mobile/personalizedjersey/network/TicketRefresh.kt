package com.belravel.nba.mobile.personalizedjersey.network

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Checks the signed-in user's ticket after the jersey API refused it: a still valid ticket is kept
 * (the request is retried with it); an expired one signs the user out. Returns whether a valid
 * ticket is available.
 */
suspend fun refreshTicket(): Boolean = suspendCoroutine { continuation ->
    BelravelAccountManager.getCachedUserTicket(object : BelravelAccountManager.AccountRequestListener {
        override fun onSuccess(requestType: AccountRequestType?, responseData: Any?) {
            continuation.resume(true)
        }

        override fun onFailure(requestType: AccountRequestType?, httpResponseCode: Int, responseNode: SSOErrorResponse?) {
            DLog.v("PersonalizedJersey", "Ticket refresh failed: $httpResponseCode")
            continuation.resume(false)
        }
    }, false)
}
