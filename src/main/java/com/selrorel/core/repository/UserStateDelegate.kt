/*
 * Defines the state-dependent user operations, so that callers switch behaviour by swapping the
 * implementation for an authenticated or an unauthenticated user.
 */
package com.selrorel.core.repository

import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.model.UserState
import com.selrorel.core.model.entity.db.account.MyAccount

interface UserStateDelegate {

    /**
     * A getter, so implementations may compute a fresh value on each read.
     */
    val userState: UserState

    fun sendUserDataAnalytics(myAccount: MyAccount, authenticationMethod: AuthenticationMethod)
    fun setAreTermsAccepted(accepted: Boolean)
    fun initUserData(myAccount: MyAccount, sessionToken: String, authenticationMethod: AuthenticationMethod)
    fun initSessionData(sessionToken: String)
    fun clearUserData()
}
