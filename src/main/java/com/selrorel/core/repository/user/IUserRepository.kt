/*
 * Declares the user account operations the app relies on: reading the stored account, updating
 * profile and email data, and storing terms acceptance and birth date. It also covers setting up
 * user and session data after sign-in, registering for push notifications, and clearing the
 * account. SelfieRepository calls setSelfieUploaded once an upload completes.
 */
package com.selrorel.core.repository.user

import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.model.entity.db.account.MyAccount

import io.reactivex.Completable
import io.reactivex.Single

import java.util.Date

interface IUserRepository {
    fun getAccountObservable(): Single<MyAccount>

    fun setSelfieUploaded()
    fun updateProfileDataIfNeed(
        firstName: String,
        lastName: String,
        birthDate: Date? = null,
        consentText: String,
    ): Completable

    fun updateEmailIfNeed(email: String): Completable
    fun setEmail(email: String): Completable
    fun setAreTermsAccepted(termsAccepted: Boolean)
    fun saveBirthDateToLocalStorage(birthDate: Date)
    fun initUserData(
        myAccount: MyAccount,
        sessionToken: String,
        authenticationMethod: AuthenticationMethod,
    )

    fun initSessionData(sessionToken: String)

    fun registerDeviceForPushNotifications(): Completable

    fun clearUserAccount(): Completable

    fun getUserAccount(): MyAccount
    fun clearUserData()
}
