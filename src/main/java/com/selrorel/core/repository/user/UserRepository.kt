/*
 * Keeps the signed-in user's account row in the local database in step with server profile edits,
 * and keeps login, session and push-registration state in app preferences and the cookie store.
 * Every read goes through getAccount, which loads the row by the stored account id and syncs its
 * birth date with a per-phone copy in preferences. Each server edit calls ApiService, hands errors
 * to ErrorSignedInResponseRxHandler built with the result class, then writes the returned account
 * through updateAccountInDb, which keeps terms acceptance from being undone. initUserData must run
 * first so that accountId points at an existing row; clearUserData wipes database, preferences and
 * session cookie together. Push registration sends a token only when it differs from the one saved
 * after the last successful registration.
 */
package com.selrorel.core.repository.user

import android.content.Context
import com.selrorel.core.analytics.AnalyticsHelper
import com.selrorel.core.analytics.AuthenticationMethod
import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.RestException
import com.selrorel.core.exceptions.UnknownRestErrorException
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.account.RecordingPermissionStatus
import com.selrorel.core.model.entity.db.account.SelfieStatus
import com.selrorel.core.model.entity.server.notification.RegisterPushNotificationsData
import com.selrorel.core.model.entity.server.profile.ProfileChangeEmailData
import com.selrorel.core.model.entity.server.profile.ProfileChangeEmailResult
import com.selrorel.core.model.entity.server.profile.ProfileData
import com.selrorel.core.model.entity.server.profile.ProfileEditFieldsResult
import com.selrorel.core.model.entity.server.profile.ProfileEditNameData
import com.selrorel.core.model.entity.server.profile.ProfileParentalConsentData
import com.selrorel.core.model.entity.server.profile.ProfileSetAllowShareData
import com.selrorel.core.model.entity.server.profile.ProfileSetBirthDateData
import com.selrorel.core.preferences.AppData
import com.selrorel.core.rest.client.CookieStorage
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxHandler
import com.selrorel.core.statics.AppConstants
import com.selrorel.core.tools.notifications.IPushNotificationTokenProvider
import com.selrorel.core.use_case.observer.BaseAuthorizedInteractorCompletableObserver
import com.selrorel.core.util.AppUtils
import com.selrorel.db.DbScheme
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import javax.inject.Inject
import timber.log.Timber

class UserRepository @Inject constructor(
    @ForApplication private val context: Context,
    private val apiService: ApiService,
    private val dbHelper: DbHelper,
    private val appData: AppData,
    private val cookieStorage: CookieStorage,
    private val analyticsHelper: AnalyticsHelper,
    private val pushNotificationTokenProvider: IPushNotificationTokenProvider
) : IUserRepository {

    /**
     * Read from preferences on each access, so it always reflects whatever initUserData or
     * clearUserData last wrote.
     */
    private val accountId: Long
        get() = appData.accountId

    /**
     * Throws IllegalStateException when no row matches the stored id, for example before
     * initUserData has run; inside Single.fromCallable this surfaces as onError rather than a
     * crash.
     */
    private fun getAccount(): MyAccount {
        val account = dbHelper.getObjectWithId(MyAccount::class.java, accountId)
            ?: throw IllegalStateException("Account id can't be null")
        loadBirthDateFromLocalStorage(account)
        return account
    }

    /**
     * Syncs the birth date in both directions, keyed by phone number: a date already on the
     * account is saved for that phone, and a missing one is filled from the phone's saved value.
     * With no phone number nothing happens. The change is made only on the in-memory account and
     * is not written to the database here.
     */
    private fun loadBirthDateFromLocalStorage(account: MyAccount) {
        var accountBirthDate: Date? = account.birthDate
        val phone = account.phoneNumber
        if (accountBirthDate != null && phone != null) {
            appData.saveBirthDateForPhoneNumber(phone, accountBirthDate)
        } else if (accountBirthDate == null && phone != null) {
            accountBirthDate = appData.getBirthDateForPhoneNumber(phone)
            account.birthDate = accountBirthDate
        }
    }

    /**
     * Does nothing when the account has no phone number, but still throws if there is no account
     * row.
     */
    override fun saveBirthDateToLocalStorage(birthDate: Date) {
        getAccount().phoneNumber?.let { phone ->
            appData.saveBirthDateForPhoneNumber(phone, birthDate)
        }
    }

    override fun getAccountObservable(): Single<MyAccount> {
        // The account is read when the Single is subscribed, not when it is built, so each
        // subscription sees the current row.
        return Single.fromCallable { getAccount() }
    }

    override fun getUserAccount(): MyAccount {
        return getAccount()
    }

    fun isAuthorization(): Single<Boolean> {
        return Single.fromCallable { appData.isUserLoggedIn }
    }

    /**
     * Read-modify-write on the stored row; updateAccountInDb reads the row again to merge the
     * terms flag before saving.
     */
    override fun setSelfieUploaded() {
        val account: MyAccount = getAccount()
        account.setSelfieUploaded()
        updateAccountInDb(account)
    }

    fun setIsEmailVerified(verified: Boolean) {
        val myAccount: MyAccount = getAccount()
        myAccount.isEmailVerified = verified
        updateAccountInDb(myAccount)
    }

    /**
     * Passing false has no lasting effect once the stored flag is true, because updateAccountInDb
     * ORs the new value with the stored one.
     */
    override fun setAreTermsAccepted(termsAccepted: Boolean) {
        val myAccount: MyAccount = getAccount()
        myAccount.areTermsAccepted = termsAccepted
        updateAccountInDb(myAccount)
    }

    val needToRetakeSelfie: Boolean
        get() {
            val myAccount = getAccount()
            return myAccount.selfieStatus == SelfieStatus.Rejected
        }

    /**
     * The account is read first, so this throws without an account row even when the permission
     * check is off. The result is false only when the check is on and the status is
     * RecordingNotAllowed.
     */
    val recordingVideoAllowedForUser: Boolean
        get() = getAccount().recordingPermissionStatus != RecordingPermissionStatus.RecordingNotAllowed
                || !appData.isUgcRecorderCheckUserPermissionEnabled

    /**
     * With the check off, the account is not read and every user is reported as
     * AllowedRecordingWithoutEvent.
     */
    val recordingPermissionStatus: RecordingPermissionStatus
        get() = if (appData.isUgcRecorderCheckUserPermissionEnabled)
            getAccount().recordingPermissionStatus
        else
            RecordingPermissionStatus.AllowedRecordingWithoutEvent

    /**
     * The server's returned account replaces the local row, so any fields the server changed
     * besides the name are stored too.
     */
    fun setName(firstName: String, lastName: String): Completable {
        val data = ProfileEditNameData(firstName, lastName)
        return apiService
            .editProfileName(accountId, data)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileEditFieldsResult::class.java))
            .flatMapCompletable { result: ProfileEditFieldsResult ->
                updateAccountInDb(result.getMyAccount())
                Completable.complete()
            }
    }

    /**
     * Sends the email only when the stored one is null or empty; a user who already has an email
     * keeps it and the call completes at once.
     */
    override fun updateEmailIfNeed(email: String): Completable {
        return getAccountObservable()
            .flatMapCompletable { myAccount ->
                val savedEmail = myAccount.email
                if (savedEmail.isNullOrEmpty()) {
                    return@flatMapCompletable setEmail(email)
                } else {
                    return@flatMapCompletable Completable.complete()
                }
            }
    }

    /**
     * Unlike the other edits, success writes only the email onto the current local row instead of
     * storing an account returned by the server.
     */
    override fun setEmail(email: String): Completable {
        val data = ProfileChangeEmailData(email)
        return apiService.changeEmail(accountId, data)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileChangeEmailResult::class.java))
            .flatMapCompletable { result: ProfileChangeEmailResult ->
                return@flatMapCompletable if (result.isSuccess) {
                    val myAccount = getAccount()
                    myAccount.email = email
                    updateAccountInDb(myAccount)
                    Completable.complete()
                } else {
                    val errorType = result.errorType
                    // A missing errorType falls through to UnknownRestErrorException, so only an
                    // explicit account-exists error becomes EmailExistsException.
                    if (errorType != null && errorType.isAccountExists) {
                        Completable.error(EmailExistsException())
                    } else {
                        Completable.error(UnknownRestErrorException(result, "Can't change profile email"))
                    }
                }
            }
    }

    fun setAllowShareFame(allowShareFame: Boolean): Completable {
        val data = ProfileSetAllowShareData(allowShareFame)
        return apiService.editAllowShare(accountId, data)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileEditFieldsResult::class.java))
            .flatMapCompletable { result: ProfileEditFieldsResult ->
                updateAccountInDb(result.getMyAccount())
                Completable.complete()
            }
    }

    fun setBirthDate(date: Date): Completable {
        val data = ProfileSetBirthDateData(date)
        return apiService.editBirthDate(accountId, data)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileEditFieldsResult::class.java))
            .flatMapCompletable { result: ProfileEditFieldsResult ->
                updateAccountInDb(result.getMyAccount())
                Completable.complete()
            }
    }

    fun setParentalConsent(consentText: String): Completable {
        val data = ProfileParentalConsentData(consentText)
        return apiService.saveParentalConsent(accountId, data)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileEditFieldsResult::class.java))
            .flatMapCompletable { result: ProfileEditFieldsResult ->
                updateAccountInDb(result.getMyAccount())
                Completable.complete()
            }
    }

    /**
     * Example: stored names "A" and "B" with a birth date of 1000 ms, called with "A", "B" and a
     * null birthDate; 1000 differs from the fallback 0, so an update is sent. A stored null birth
     * date or an empty stored name always triggers an update.
     */
    override fun updateProfileDataIfNeed(firstName: String, lastName: String, birthDate: Date?, consentText: String): Completable {
        return getAccountObservable()
            .flatMapCompletable { myAccount ->
                val accBirthDate = myAccount.birthDate
                val isCorrectName = !(myAccount.firstName.isNullOrEmpty() || myAccount.lastName.isNullOrEmpty())
                val needUpdate = !isCorrectName || accBirthDate == null
                        || myAccount.firstName != firstName
                        || myAccount.lastName != lastName
                        || accBirthDate.time != (birthDate?.time ?: 0L)

                return@flatMapCompletable if (needUpdate)
                    // A null birthDate is replaced with the current time before being sent.
                    setProfileData(firstName, lastName, birthDate ?: Date(), consentText)
                else
                    Completable.complete()
            }
    }

    /**
     * doOnError only logs; the error still reaches the subscriber.
     */
    override fun registerDeviceForPushNotifications(): Completable {
        AppUtils.logPush("UserRepository::registerDeviceForPushNotifications", "started")
        return pushNotificationTokenProvider.getToken()
            .flatMapCompletable { token ->
                AppUtils.logPush("UserRepository::registerDeviceForPushNotifications", "token = $token")
                registerDeviceForPushNotifications(token)
            }
            .doOnError { e: Throwable -> Timber.e(e) }
    }

    private fun logRegistration(message: String) {
        AppUtils.logPush("UserRepository::registerDeviceForPushNotifications", message)
    }

    /**
     * The token is saved only after the server call completes, so a failed registration leaves the
     * old token in place and the next call tries again.
     */
    private fun registerDeviceForPushNotifications(token: String): Completable {
        val lastToken = appData.lastSavedFcmNotificationToken
        logRegistration("Attempt to register device for push notifications\n\tlastToken=$lastToken" +
                                "\n\ttoken=$token")

        return if (lastToken != token) {
            AppUtils.getDeviceUniqueId(appData)
                .flatMapCompletable { deviceUniqueIdentifier: String ->
                    val deviceOperatingSystemId = AppConstants.DEVICE_OS_ID.toInt()
                    var data: RegisterPushNotificationsData = RegisterPushNotificationsData(deviceUniqueIdentifier, deviceOperatingSystemId, token)

                    logRegistration("registerPushNotificationsData\n" +
                                    "\tDeviceUniqueIdentifier=" + data.deviceId + '\n' +
                                    "\tDeviceOperatingSystemID=" + data.deviceOsId + '\n' +
                                    "\tNotificationHandle=" + data.fcmNotificationToken)

                    apiService.registerDeviceForPushNotifications(accountId, data)
                }
                .doOnComplete {
                    // Runs only on successful completion of the whole chain, including getting the
                    // device id.
                    appData.lastSavedFcmNotificationToken = token
                    logRegistration("successfull")
                }.doOnError { throwable ->
                    logRegistration("error: " + throwable.localizedMessage)
                }
        } else {
            logRegistration("token didn't change, doing nothing")
            Completable.complete()
        }
    }

    private fun setProfileData(
        firstName: String,
        lastName: String,
        birthDate: Date,
        parentalConsent: String
    ): Completable {
        val data = ProfileData(firstName, lastName, birthDate, parentalConsent)
        return apiService.editProfileData(accountId, data)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileEditFieldsResult::class.java))
            .flatMapCompletable { result: ProfileEditFieldsResult ->
                updateAccountInDb(result.getMyAccount())
                Completable.complete()
            }
    }

    /**
     * Pulls the server's current profile into the local row; the Single's value is dropped so
     * callers only see completion or error.
     */
    fun updateProfileData(): Completable {
        return apiService.getProfileData(accountId)
            .onErrorResumeNext(ErrorSignedInResponseRxHandler(context, ProfileEditFieldsResult::class.java))
            .doOnSuccess { result: ProfileEditFieldsResult ->
                updateAccountInDb(result.getMyAccount())
            }
            .ignoreElement()
    }

    /**
     * Example: stored flag true and server returns false, so true is written; stored false and
     * server true gives true. Needs an existing account row, since getAccount throws otherwise.
     */
    private fun updateAccountInDb(newAccount: MyAccount) {
        // Once accepted, terms stay accepted
        val isAccepted = getAccount().areTermsAccepted || newAccount.areTermsAccepted
        newAccount.areTermsAccepted = isAccepted
        dbHelper.update(MyAccount::class.java, newAccount)
    }

    override fun initUserData(
        myAccount: MyAccount,
        sessionToken: String,
        authenticationMethod: AuthenticationMethod
    ) {
        // The row is stored before accountId is set, and accountId must be set before any later
        // getAccount call can find it.
        dbHelper.insertOrUpdate(MyAccount::class.java, myAccount)
        appData.isUserLoggedIn = true
        appData.loginToken = sessionToken
        appData.accountId = myAccount.id
        appData.setAuthenticationMethod(authenticationMethod)
        analyticsHelper.logSignIn(myAccount, authenticationMethod)
    }

    /**
     * Only the cookie store is touched here; the login token in preferences is set by
     * initUserData.
     */
    override fun initSessionData(sessionToken: String) {
        cookieStorage.setSessionId(sessionToken)
    }

    /**
     * All three stores are cleared together so that no database, preference or cookie state from
     * this user is left behind.
     */
    override fun clearUserData() {
        DbScheme.clearPersonalData(dbHelper)
        appData.clearPersonalData()
        cookieStorage.clearSessionId()
    }

    override fun clearUserAccount(): Completable {
        // Clearing happens on subscribe, and an exception thrown while clearing is delivered as
        // onError.
        return Completable.fromCallable {
            clearUserData()
            Completable.complete()
        }
    }

    /**
     * Raised by setEmail when the server reports the email is taken; ChangeEmailResultObserver
     * checks for this type.
     */
    class EmailExistsException : RestException("This email already exists")

    /**
     * Subclasses supply onEmailExists for the taken-email case; every other error goes to the base
     * observer's handling.
     */
    abstract class ChangeEmailResultObserver : BaseAuthorizedInteractorCompletableObserver() {
        override fun onError(e: Throwable) {
            if (e is EmailExistsException) {
                onEmailExists()
            } else {
                super.onError(e)
            }
        }

        abstract fun onEmailExists()
    }
}
