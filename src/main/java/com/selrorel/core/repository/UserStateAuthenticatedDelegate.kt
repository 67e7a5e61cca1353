/*
 * Provides the user state for a signed-in user by passing every call to the user repository,
 * except identity, which goes to analytics. The state is read from the stored account each time,
 * so it reflects the latest onboarding progress.
 */
package com.selrorel.core.repository

import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.model.UserState
import com.selrorel.core.model.entity.OnboardingModel
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.repository.user.IUserRepository
import javax.inject.Inject

class UserStateAuthenticatedDelegate @Inject constructor(
    private val userRepository: IUserRepository,
    private val analyticsHelper: AnalyticsHelper
) : UserStateDelegate {

    /**
     * The state is rebuilt on every read: authenticated is always true, and onboarding progress
     * comes from an OnboardingModel built from the current account.
     */
    override val userState: UserState
        get() = UserState.getState(true, OnboardingModel.createFrom(userRepository.getUserAccount()).finishedOnboarding)

    override fun sendUserDataAnalytics(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        // Only sets the analytics identity; no user data is stored here.
        analyticsHelper.setUserIdentity(myAccount, authenticationMethod)
    }

    override fun setAreTermsAccepted(accepted: Boolean) {
        userRepository.setAreTermsAccepted(accepted)
    }

    /**
     * The session token and authentication method are stored together with the account in a single
     * repository call.
     */
    override fun initUserData(myAccount: MyAccount, sessionToken: String, authenticationMethod: AuthenticationMethod) {
        userRepository.initUserData(myAccount, sessionToken, authenticationMethod)
    }

    override fun initSessionData(sessionToken: String) {
        userRepository.initSessionData(sessionToken)
    }

    override fun clearUserData() {
        userRepository.clearUserData()
    }
}
