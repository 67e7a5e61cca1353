/*
 * Adds automatic retries to every ApiService call by wrapping another ApiService. Each override
 * forwards its arguments unchanged to sourceService and passes the returned Single or Completable
 * through retryImpl. Because the class implements ApiService itself, it can stand wherever the
 * Retrofit-generated service is used, and callers see the same types. Retries take place only once
 * the caller subscribes: each resubscription makes Retrofit's adapter issue the request again with
 * the same arguments.
 */
package com.selrorel.core.rest.service

import com.selrorel.core.model.entity.server.account.TermsAcceptanceData
import com.selrorel.core.model.entity.server.contact_us.CreateContactUsCaseData
import com.selrorel.core.model.entity.server.contact_us.SendContactUsMessageData
import com.selrorel.core.model.entity.server.fame_event.SendCheckInData
import com.selrorel.core.model.entity.server.fame_event.ServerMediaPublicationStatus
import com.selrorel.core.model.entity.server.location.SendLocationData
import com.selrorel.core.model.entity.server.login.SignInData
import com.selrorel.core.model.entity.server.login.SignInPhoneVerificationData
import com.selrorel.core.model.entity.server.login.SignInWithPhoneData
import com.selrorel.core.model.entity.server.notification.RegisterPushNotificationsData
import com.selrorel.core.model.entity.server.profile.ChangePasswordData
import com.selrorel.core.model.entity.server.profile.ProfileChangeEmailData
import com.selrorel.core.model.entity.server.profile.ProfileData
import com.selrorel.core.model.entity.server.profile.ProfileEditNameData
import com.selrorel.core.model.entity.server.profile.ProfileParentalConsentData
import com.selrorel.core.model.entity.server.profile.ProfileSetAllowShareData
import com.selrorel.core.model.entity.server.profile.ProfileSetBirthDateData
import com.selrorel.core.model.entity.server.registration.CheckIfAccountExistsByEmailData
import com.selrorel.core.model.entity.server.registration.CreateAccountData
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.RequestBody
import java.io.IOException

/**
 * The wrapper class that tries to retry the ApiService methods [RETRY_COUNT] times (in addition
 * to the initial request) in case of a failure.
 * @see com.selrorel.core.rest.service.ApiService
 */
class ApiServiceRetryImpl(private val sourceService: ApiService): ApiService {
    /**
     * No return types are written on these overrides; each is inferred from the delegated call. It
     * therefore matches the type declared in ApiService, and retryImpl's two overloads follow the
     * type if it changes there.
     */
    override fun checkIfAccountExistsByEmail(data: CheckIfAccountExistsByEmailData) =
            sourceService.checkIfAccountExistsByEmail(data).retryImpl()

    override fun createAccount(data: CreateAccountData) =
            sourceService.createAccount(data).retryImpl()

    override fun signIn(data: SignInData) =
            sourceService.signIn(data).retryImpl()

    override fun signInWithPhone(data: SignInWithPhoneData) =
            sourceService.signInWithPhone(data).retryImpl()

    override fun signInVerifyPhone(data: SignInPhoneVerificationData) =
            sourceService.signInVerifyPhone(data).retryImpl()

    /**
     * emptyBody is captured once, so each retry sends the same string again.
     */
    override fun signOut(accountId: Long, emptyBody: String) =
            sourceService.signOut(accountId, emptyBody).retryImpl()

    override fun getEventsAndCheckIns(
            accountId: Long, ordinal: Int, direction: Int
    ) = sourceService.getEventsAndCheckIns(accountId, ordinal, direction).retryImpl()

    /**
     * An override cannot redeclare default values, but it inherits those of ApiService. Callers
     * may still omit endDate, textFilter and minItemCount, and the nulls are forwarded and left
     * out of the URL by Retrofit.
     */
    override fun getEventsAndCheckInsByDate(accountId: Long, direction: Int, startDate: String, endDate: String?, textFilter: String?, minItemCount: Int?) =
        sourceService.getEventsAndCheckInsByDate(accountId, direction, startDate, endDate, textFilter, minItemCount).retryImpl()

    override fun getMyMoments(accountId: Long) =
        sourceService.getMyMoments(accountId).retryImpl()

    override fun getOnlyCheckedInAndMyFameEvents(accountId: Long) =
        sourceService.getOnlyCheckedInAndMyFameEvents(accountId).retryImpl()

    override fun getContactUsCases(accountId: Long) =
        sourceService.getContactUsCases(accountId).retryImpl()

    override fun createContactUsCase(accountId: Long, data: CreateContactUsCaseData) =
        sourceService.createContactUsCase(accountId, data).retryImpl()

    override fun getContactUsMessages(accountId: Long, caseId: Long) =
        sourceService.getContactUsMessages(accountId, caseId).retryImpl()

    override fun sendContactUsMessage(accountId: Long, caseId: Long, data: SendContactUsMessageData) =
        sourceService.sendContactUsMessage(accountId, caseId, data).retryImpl()

    override fun getProfileData(accountId: Long) =
        sourceService.getProfileData(accountId).retryImpl()

    override fun editProfileName(accountId: Long, data: ProfileEditNameData) =
        sourceService.editProfileName(accountId, data).retryImpl()

    override fun editBirthDate(accountId: Long, data: ProfileSetBirthDateData) =
        sourceService.editBirthDate(accountId, data).retryImpl()

    override fun editAllowShare(accountId: Long, data: ProfileSetAllowShareData) =
        sourceService.editAllowShare(accountId, data).retryImpl()

    override fun saveParentalConsent(
        accountId: Long,
        data: ProfileParentalConsentData
    ) = sourceService.saveParentalConsent(accountId, data).retryImpl()

    override fun editProfileData(accountId: Long, data: ProfileData) =
        sourceService.editProfileData(accountId, data).retryImpl()

    override fun changeEmail(accountId: Long, data: ProfileChangeEmailData) =
        sourceService.changeEmail(accountId, data).retryImpl()

    override fun changePassword(accountId: Long, data: ChangePasswordData) =
        sourceService.changePassword(accountId, data).retryImpl()

    override fun getEventVideos(accountId: Long, eventId: Long) =
        sourceService.getEventVideos(accountId, eventId).retryImpl()

    /**
     * setMediaPublicationStatus returns a Completable, so the Completable overload of retryImpl is
     * chosen here by receiver type, with the same retry rule.
     */
    override fun setMediaPublicationStatus(accountId: Long, mediaId: Long, data: ServerMediaPublicationStatus) =
        sourceService.setMediaPublicationStatus(accountId, mediaId, data).retryImpl()

    override fun getAccount(accountId: Long) =
        sourceService.getAccount(accountId).retryImpl()

    override fun checkInForEvent(accountId: Long, data: SendCheckInData) =
        sourceService.checkInForEvent(accountId, data).retryImpl()

    override fun acceptTerms(accountId: Long, data: TermsAcceptanceData) =
        sourceService.acceptTerms(accountId, data).retryImpl()

    override fun getPartnerData() =
        sourceService.getPartnerData().retryImpl()

    override fun registerDeviceForPushNotifications(accountId: Long, data: RegisterPushNotificationsData) =
        sourceService.registerDeviceForPushNotifications(accountId, data).retryImpl()

    /**
     * Every attempt reuses the same RequestBody object that the caller passed in, and it is
     * written out again for each request.
     */
    override fun uploadSelfie(accountId: Long, file: RequestBody) =
        sourceService.uploadSelfie(accountId, file).retryImpl()

    override fun deleteAccount(accountId: Long) =
        sourceService.deleteAccount(accountId).retryImpl()

    override fun sendDeviceLocation(accountId: Long, data: SendLocationData) =
        sourceService.sendDeviceLocation(accountId, data).retryImpl()

    /**
     * RETRY_COUNT is compared with RxJava's failure count, which starts at 1. Raising it to 5
     * allows up to six requests per call.
     */
    companion object {
        /**
         * The number of retries for each request.
         */
        private const val RETRY_COUNT = 3L
    }

    /**
     * retry resubscribes immediately with no delay, and only on network errors (IOException).
     * HTTP error responses that Retrofit signals as exceptions reach the subscriber at once.
     * A network failure that repeats every time therefore costs four back-to-back requests.
     */
    private fun <T> Single<T>.retryImpl(): Single<T> =
        retry { count, error -> count <= RETRY_COUNT && error is IOException }
    /**
     * Failures arrive with counts starting at 1. Failures 1, 2 and 3 pass count <= 3 and
     * resubscribe, while the fourth fails the test and its error reaches the subscriber. Any error
     * that is not an IOException stops at once, whatever the count. The Single and Completable
     * versions are separate overloads, so a change to the rule must be made in both.
     */
    private fun Completable.retryImpl(): Completable =
        retry { count, error -> count <= RETRY_COUNT && error is IOException }
}
