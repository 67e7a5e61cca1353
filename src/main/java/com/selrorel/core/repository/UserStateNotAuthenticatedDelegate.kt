/*
 * Implements the user state for a signed-out user. The state is fixed and nothing is read from
 * storage. Every data or analytics operation throws IllegalStateException.
 */
package com.selrorel.core.repository

import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.model.UserState
import com.selrorel.core.model.entity.db.account.MyAccount

class UserStateNotAuthenticatedDelegate : UserStateDelegate {
    override val userState: UserState
        get() = UserState.getState(false, false)

    override fun sendUserDataAnalytics(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        // Callers must switch to the authenticated delegate before calling any of these methods;
        // each one fails immediately.
        throw IllegalStateException("Can't sendUserDataAnalytics for not authenticated user")
    }

    override fun setAreTermsAccepted(accepted: Boolean) {
        throw IllegalStateException("Can't setAreTermsAccepted for not authenticated user")
    }

    override fun initUserData(myAccount: MyAccount, sessionToken: String, authenticationMethod: AuthenticationMethod) {
        throw IllegalStateException("Can't init data for not authenticated user")
    }

    override fun initSessionData(sessionToken: String) {
        throw IllegalStateException("Can't init session for not authenticated user")
    }

    override fun clearUserData() {
        throw IllegalStateException("Can't clear data for not authenticated user")
    }
}
