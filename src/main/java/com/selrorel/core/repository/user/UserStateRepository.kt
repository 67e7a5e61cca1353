/*
 * Holds the sign-in flow and the session lifecycle. Phone sign-in takes two calls: signInWithPhone
 * starts it and signInVerifyPhone completes it with the verification code. Both first fetch the
 * device id, then map known server error codes to sealed result objects and anything else to
 * UnknownRestErrorException. A successful verification's account and token are then passed to
 * processLoginOrRegistration. Logout and account deletion both end in clearLocalUserData, and
 * state queries go to a delegate chosen by the current user scope.
 */
package com.selrorel.core.repository.user

import android.content.Context
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ComponentManager
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.UnknownRestErrorException
import com.selrorel.core.model.UserState
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.server.account.TermsAcceptanceData
import com.selrorel.core.model.entity.server.account.TermsAcceptanceResult
import com.selrorel.core.model.entity.server.login.SignInPhoneVerificationData
import com.selrorel.core.model.entity.server.login.SignInPhoneVerificationServerResult
import com.selrorel.core.model.entity.server.login.SignInWithPhoneData
import com.selrorel.core.model.entity.server.login.SignInWithPhoneServerResult
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.UserStateAuthenticatedDelegate
import com.selrorel.core.repository.UserStateDelegate
import com.selrorel.core.repository.UserStateNotAuthenticatedDelegate
import com.selrorel.core.rest.client.CookieStorage
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorCodes
import com.selrorel.core.rest.service.ErrorNotSignedInResponseSingleRxHandler
import com.selrorel.core.util.AppUtils
import com.selrorel.db.DbScheme
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * Signed-in state of the application: phone sign-in, the stored session and account, logout and
 * account deletion. Work that needs the user scope goes through UserStateAuthenticatedDelegate.
 */
class UserStateRepository @Inject constructor(
    private val apiService: ApiService,
    @ForApplication private val context: Context,
    private val appData: AppData,
    private val dbHelper: DbHelper,
    private val analyticsHelper: AnalyticsHelper,
    private val cookieStorage: CookieStorage,
    private val notificationInteractor: INotificationInteractor
) : IUserStateRepository {

    /**
     * Handled outcomes only; every unmapped server answer arrives as a stream error instead.
     */
    sealed class SignInWithPhoneResult {
        object Success : SignInWithPhoneResult()
        object InvalidPhoneNumber : SignInWithPhoneResult()
    }

    sealed class SignInVerifyPhoneResult {
        /**
         * Carries the account and token that processLoginOrRegistration takes.
         */
        data class Success(val myAccount: MyAccount, val sessionToken: String) : SignInVerifyPhoneResult()
        object InvalidVerificationCode : SignInVerifyPhoneResult()
        object VerificationCodeExpired : SignInVerifyPhoneResult()
        object VerificationCodeHasBeenUsed : SignInVerifyPhoneResult()
    }

    /**
     * The authenticated delegate lives in the user scope, so it is used while that scope is open
     * (it is opened for a signed-in account before its data is stored).
     */
    private val delegate: UserStateDelegate
        get() {
            // Read on every access rather than cached, so each call sees the scope as it is at
            // that moment.
            val userScope = ComponentManager.userScope
            return if (userScope != null) {
                userScope.getInstance(UserStateAuthenticatedDelegate::class.java)
            } else {
                // With no user scope, a new unauthenticated delegate is made on each access.
                UserStateNotAuthenticatedDelegate()
            }
        }

    override fun getUserState(): UserState = delegate.userState

    /**
     * Reads the stored flag directly, so it can differ from getUserState, which asks the delegate.
     */
    override fun isUserLoggedIn(): Boolean = appData.isUserLoggedIn

    /**
     * Null when no row exists for the stored account id.
     */
    override fun getUserAccount(): MyAccount? =
        dbHelper.getObjectWithId(MyAccount::class.java, appData.accountId)

    /**
     * The server is told about the sign-out when it can be reached; the local data is cleared in
     * any case.
     */
    override fun performLogout(): Completable {
        val signOut = if (appData.isUserLoggedIn) {
            // The response is dropped and any failure turns into completion, so a network error
            // cannot stop the local cleanup.
            apiService.signOut(appData.accountId, "")
                .ignoreElement()
                .onErrorComplete()
        } else {
            Completable.complete()
        }
        // andThen waits for the sign-out call to settle, then logs the sign-out, and only after
        // that clears local data.
        return signOut.andThen(Completable.fromAction {
            analyticsHelper.logSignOut()
            clearLocalUserData()
        })
    }

    /**
     * Unlike logout, failures are not swallowed: if the server call fails, the error propagates
     * and local data stays.
     */
    override fun deleteAccount(): Completable =
        apiService.deleteAccount(appData.accountId)
            .andThen(Completable.fromAction { clearLocalUserData() })

    /**
     * Shared by logout and deletion. Clearing the session id in CookieStorage, which the HTTP
     * client uses as its cookie jar, ends the session sent with later requests.
     */
    private fun clearLocalUserData() {
        notificationInteractor.removeUserNotifications()
        DbScheme.clearPersonalData(dbHelper)
        appData.clearPersonalData()
        cookieStorage.clearSessionId()
    }

    /**
     * The device id is resolved first because both sign-in requests send it. Request errors go to
     * ErrorNotSignedInResponseSingleRxHandler, which may resume with a Single of the given result
     * class so the error codes can be read below.
     */
    override fun signInWithPhone(phoneNumber: String, countryCode: String): Single<SignInWithPhoneResult> =
        AppUtils.getDeviceUniqueId(appData)
            .flatMap { deviceId ->
                apiService.signInWithPhone(SignInWithPhoneData(phoneNumber, countryCode, deviceId))
                    .onErrorResumeNext(ErrorNotSignedInResponseSingleRxHandler(context, SignInWithPhoneServerResult::class.java))
            }
            .flatMap { result ->
                when {
                    result.isSuccess() -> Single.just(SignInWithPhoneResult.Success)
                    // Both format errors map to InvalidPhoneNumber: for example,
                    // IncorrectCountryCodeFormat yields InvalidPhoneNumber, while any other code
                    // fails with UnknownRestErrorException.
                    result.errorCode == ErrorCodes.IncorrectPhoneNumberFormat.number
                            || result.errorCode == ErrorCodes.IncorrectCountryCodeFormat.number ->
                        Single.just(SignInWithPhoneResult.InvalidPhoneNumber)
                    else -> Single.error(UnknownRestErrorException(result, "Can't sign in with phone"))
                }
            }

    override fun signInVerifyPhone(
        phoneNumber: String,
        countryCode: String,
        verificationCode: String
    ): Single<SignInVerifyPhoneResult> =
        AppUtils.getDeviceUniqueId(appData)
            .flatMap { deviceId ->
                apiService.signInVerifyPhone(SignInPhoneVerificationData(phoneNumber, countryCode, verificationCode, deviceId))
                    .onErrorResumeNext(ErrorNotSignedInResponseSingleRxHandler(context, SignInPhoneVerificationServerResult::class.java))
            }
            .flatMap { result ->
                when {
                    // Success takes the account and token from the server result, and each of the
                    // three code errors gets its own result.
                    result.isSuccess -> Single.just(SignInVerifyPhoneResult.Success(result.getMyAccount(), result.sessionToken))
                    result.errorCode == ErrorCodes.IncorectVerificationCode.number ->
                        Single.just(SignInVerifyPhoneResult.InvalidVerificationCode)
                    result.errorCode == ErrorCodes.VerificationCodeExpired.number ->
                        Single.just(SignInVerifyPhoneResult.VerificationCodeExpired)
                    result.errorCode == ErrorCodes.VerificationCodeHasBeenUsed.number ->
                        Single.just(SignInVerifyPhoneResult.VerificationCodeHasBeenUsed)
                    else -> Single.error(UnknownRestErrorException(result, "Can't verify phone"))
                }
            }

    /**
     * Sends the acceptance only when the stored account has not accepted the terms yet.
     */
    override fun acceptIfNeedTerms(): Completable =
        Single.fromCallable { getUserAccount() ?: throw IllegalStateException("No stored account for id ${appData.accountId}") }
            .flatMapCompletable { account ->
                if (account.areTermsAccepted) {
                    Completable.complete()
                } else {
                    // The account lookup happens at subscription, and a missing account fails the
                    // stream with IllegalStateException before any request is made.
                    apiService.acceptTerms(account.id, TermsAcceptanceData())
                        .flatMapCompletable { result: TermsAcceptanceResult ->
                            if (result.isSuccess()) {
                                // The local flag is set only after the server confirms, and the
                                // delegate is resolved when this action runs.
                                Completable.fromAction { delegate.setAreTermsAccepted(true) }
                            } else {
                                Completable.error(UnknownRestErrorException(result, "Can't accept terms"))
                            }
                        }
                }
            }

    override fun processLoginOrRegistration(
        myAccount: MyAccount,
        sessionToken: String,
        authenticationMethod: AuthenticationMethod
    ) {
        // The delegate getter runs anew for each of these three calls, so each uses whichever
        // delegate matches the user scope at that moment.
        delegate.initUserData(myAccount, sessionToken, authenticationMethod)
        delegate.initSessionData(sessionToken)
        delegate.sendUserDataAnalytics(myAccount, authenticationMethod)
    }

    override fun processLoggedAtAppStart(myAccount: MyAccount) {
        // At app start only the session and analytics are set up, from the stored token and
        // authentication method; initUserData is not called.
        delegate.initSessionData(appData.loginToken)
        delegate.sendUserDataAnalytics(myAccount, appData.getAuthenticationMethod())
    }

    override fun sendUserDataAnalytics(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        delegate.sendUserDataAnalytics(myAccount, authenticationMethod)
    }

    override fun sendUserPhoneAnalytics(phoneNumber: String) {
        // Goes straight to analyticsHelper rather than through the delegate, so it does not depend
        // on the user scope.
        analyticsHelper.setUserPhone(phoneNumber)
    }
}
