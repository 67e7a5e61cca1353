/*
 * Declares login-state operations: querying the current UserState, login status and account, phone
 * sign-in and code verification, logout, account deletion and terms acceptance. It also handles
 * login, registration or an already logged-in start, and sends user analytics. Phone sign-in
 * results use types nested in UserStateRepository.
 */
package com.selrorel.core.repository.user

import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.model.UserState
import com.selrorel.core.model.entity.db.account.MyAccount

import io.reactivex.Completable
import io.reactivex.Single

interface IUserStateRepository {
    fun getUserState(): UserState
    fun isUserLoggedIn(): Boolean
    /**
     * May return null, unlike the non-null getUserAccount in IUserRepository.
     */
    fun getUserAccount(): MyAccount?
    fun performLogout(): Completable

    fun signInWithPhone(phoneNumber: String, countryCode: String): Single<UserStateRepository.SignInWithPhoneResult>
    fun signInVerifyPhone(
        phoneNumber: String,
        countryCode: String,
        verificationCode: String
    ): Single<UserStateRepository.SignInVerifyPhoneResult>

    fun deleteAccount(): Completable
    fun acceptIfNeedTerms(): Completable
    fun processLoginOrRegistration(
        myAccount: MyAccount,
        sessionToken: String,
        authenticationMethod: AuthenticationMethod,
    )

    fun processLoggedAtAppStart(myAccount: MyAccount)

    fun sendUserDataAnalytics(
        myAccount: MyAccount,
        authenticationMethod: AuthenticationMethod,
    )

    fun sendUserPhoneAnalytics(phoneNumber: String)
}
