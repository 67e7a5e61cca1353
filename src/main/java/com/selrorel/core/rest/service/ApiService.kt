/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, with one request per method.
 * The annotation gives the HTTP method and a path relative to the base URL; @Path arguments fill
 * the braces, @Query arguments become URL parameters and @Body arguments are serialized by the
 * configured converter. Each call returns an RxJava Single that emits the parsed response, or a
 * Completable when only success or failure is reported, and nothing is sent until that result is
 * subscribed. Apart from the sign-in, partner, account-creation and VerifyAccount calls, every
 * path is scoped under an account id. ApiServiceRetryImpl implements this same interface by
 * delegating to an instance of it.
 */
package com.selrorel.core.rest.service

import com.selrorel.core.model.entity.server.account.GetAccountResult
import com.selrorel.core.model.entity.server.account.TermsAcceptanceData
import com.selrorel.core.model.entity.server.account.TermsAcceptanceResult
import com.selrorel.core.model.entity.server.contact_us.CreateContactUsCaseData
import com.selrorel.core.model.entity.server.contact_us.SendContactUsMessageData
import com.selrorel.core.model.entity.server.contact_us.ServerContactUsCase
import com.selrorel.core.model.entity.server.contact_us.ServerContactUsMessage
import com.selrorel.core.model.entity.server.fame_event.CheckInResult
import com.selrorel.core.model.entity.server.fame_event.SendCheckInData
import com.selrorel.core.model.entity.server.fame_event.ServerCheckedInFameEventsResponse
import com.selrorel.core.model.entity.server.fame_event.ServerFameEvent
import com.selrorel.core.model.entity.server.fame_event.ServerFameEventMediaResponse
import com.selrorel.core.model.entity.server.fame_event.ServerFameEventsResponse
import com.selrorel.core.model.entity.server.fame_event.ServerMediaPublicationStatus
import com.selrorel.core.model.entity.server.fame_event.ServerPartnerData
import com.selrorel.core.model.entity.server.fame_moment.ServerMyMoment
import com.selrorel.core.model.entity.server.location.SendLocationData
import com.selrorel.core.model.entity.server.location.SendLocationResult
import com.selrorel.core.model.entity.server.login.SignInData
import com.selrorel.core.model.entity.server.login.SignInPhoneVerificationData
import com.selrorel.core.model.entity.server.login.SignInPhoneVerificationServerResult
import com.selrorel.core.model.entity.server.login.SignInResult
import com.selrorel.core.model.entity.server.login.SignInWithPhoneData
import com.selrorel.core.model.entity.server.login.SignInWithPhoneServerResult
import com.selrorel.core.model.entity.server.logout.SignOutResult
import com.selrorel.core.model.entity.server.notification.RegisterPushNotificationsData
import com.selrorel.core.model.entity.server.profile.ChangePasswordData
import com.selrorel.core.model.entity.server.profile.ChangePasswordResult
import com.selrorel.core.model.entity.server.profile.ProfileChangeEmailData
import com.selrorel.core.model.entity.server.profile.ProfileChangeEmailResult
import com.selrorel.core.model.entity.server.profile.ProfileData
import com.selrorel.core.model.entity.server.profile.ProfileEditFieldsResult
import com.selrorel.core.model.entity.server.profile.ProfileEditNameData
import com.selrorel.core.model.entity.server.profile.ProfileParentalConsentData
import com.selrorel.core.model.entity.server.profile.ProfileSetAllowShareData
import com.selrorel.core.model.entity.server.profile.ProfileSetBirthDateData
import com.selrorel.core.model.entity.server.registration.CheckIfAccountExistsByEmailData
import com.selrorel.core.model.entity.server.registration.CheckIfAccountExistsByEmailResult
import com.selrorel.core.model.entity.server.registration.CreateAccountData
import com.selrorel.core.model.entity.server.registration.CreateAccountResult
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Singleton
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@Singleton
interface ApiService {
    /**
     * The three sign-in calls take no account id and carry all their input in the body, so they
     * can be made before any account id is known.
     */
    @POST("SignIn")
    fun signIn(@Body data: SignInData): Single<SignInResult>

    @POST("SignIn/Phone")
    fun signInWithPhone(@Body data: SignInWithPhoneData): Single<SignInWithPhoneServerResult>

    @POST("SignIn/Phone/Verification")
    fun signInVerifyPhone(@Body data: SignInPhoneVerificationData): Single<SignInPhoneVerificationServerResult>

    /**
     * The account id goes only in the path; the string passed as the body is serialized by the
     * converter and sent unchanged.
     */
    @POST("Accounts/{AccountId}/SignOut")
    fun signOut(
        @Path("AccountId") accountId: Long,
        @Body emptyBody: String
    ): Single<SignOutResult>

    /**
     * Both query parameters are required here, unlike the by-date variant below, so every call
     * must supply an ordinal and a direction.
     */
    @GET("Accounts/{AccountId}/EventsAndCheckins")
    fun getEventsAndCheckIns(
            @Path("AccountId") accountId: Long,
            @Query("ordinal") ordinal: Int,
            @Query("direction") direction: Int
    ): Single<List<ServerFameEvent>>

    /**
     * The Kotlin default nulls let callers leave out the last three arguments, and Retrofit drops
     * a query parameter whose value is null. Only direction and startDate are then sent: accountId
     * 7, direction 1 and startDate x give
     * Accounts/7/EventsAndCheckins/ByDate?direction=1&startDate=x.
     */
    @GET("Accounts/{accountId}/EventsAndCheckins/ByDate")
    fun getEventsAndCheckInsByDate(
        @Path("accountId") accountId: Long,
        @Query("direction") direction: Int,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String? = null,
        @Query("filterText") textFilter: String? = null,
        @Query("minItemCount") minItemCount: Int? = null
    ): Single<ServerFameEventsResponse>

    @GET("Accounts/{AccountId}/MyMedia")
    fun getMyMoments(
            @Path("AccountId") accountId: Long
    ): Single<List<ServerMyMoment>>

    @GET("Accounts/{accountId}/EventsAndCheckins/CheckedInAndMyFame")
    fun getOnlyCheckedInAndMyFameEvents(
        @Path("accountId") accountId: Long
    ): Single<ServerCheckedInFameEventsResponse>

    /**
     * This GET and createContactUsCase share the same path; the HTTP method alone decides between
     * listing the cases and adding one.
     */
    @GET("Accounts/{AccountId}/Cases")
    fun getContactUsCases(@Path("AccountId") accountId: Long
    ): Single<List<ServerContactUsCase>>

    @POST("Accounts/{AccountId}/Cases")
    fun createContactUsCase(
        @Path("AccountId") accountId: Long,
        @Body data: CreateContactUsCaseData
    ): Single<ServerContactUsCase>

    /**
     * Messages are addressed by both ids, so a caseId only has meaning together with the account
     * that owns it.
     */
    @GET("Accounts/{AccountId}/Cases/{CaseId}/Messages")
    fun getContactUsMessages(
            @Path("AccountId") accountId: Long,
            @Path("CaseId") caseId: Long
    ): Single<List<ServerContactUsMessage>>

    @POST("Accounts/{AccountId}/Cases/{CaseId}/Messages")
    fun sendContactUsMessage(
        @Path("AccountId") accountId: Long,
        @Path("CaseId") caseId: Long,
        @Body data: SendContactUsMessageData
    ): Single<ServerContactUsMessage>


    /**
     * This call and getAccount below request the same URL; they differ only in the type the
     * response body is parsed into.
     */
    @GET("Accounts/{AccountId}")
    fun getProfileData(@Path("AccountId") accountId: Long): Single<ProfileEditFieldsResult>

    /**
     * This method, editBirthDate, editAllowShare, saveParentalConsent and editProfileData all POST
     * to the same account URL and return the same result type. Only the body type differs, so the
     * body's fields are all that tells these updates apart.
     */
    @POST("Accounts/{AccountId}")
    fun editProfileName(
        @Path("AccountId") accountId: Long,
        @Body data: ProfileEditNameData
    ): Single<ProfileEditFieldsResult>

    @POST("Accounts/{AccountId}")
    fun editBirthDate(
        @Path("AccountId") accountId: Long,
        @Body data: ProfileSetBirthDateData
    ): Single<ProfileEditFieldsResult>

    @POST("Accounts/{AccountId}")
    fun editAllowShare(
            @Path("AccountId") accountId: Long,
            @Body data: ProfileSetAllowShareData
    ): Single<ProfileEditFieldsResult>

    @POST("Accounts/{AccountId}")
    fun saveParentalConsent(
        @Path("AccountId") accountId: Long,
        @Body data: ProfileParentalConsentData
    ): Single<ProfileEditFieldsResult>

    @POST("Accounts/{AccountId}")
    fun editProfileData(
            @Path("AccountId") accountId: Long,
            @Body data: ProfileData
    ): Single<ProfileEditFieldsResult>

    /**
     * Email and password changes use their own sub-paths rather than the shared account POST, and
     * each has its own result type.
     */
    @POST("Accounts/{AccountId}/Email")
    fun changeEmail(
            @Path("AccountId") accountId: Long,
            @Body data: ProfileChangeEmailData
    ): Single<ProfileChangeEmailResult>

    @POST("Accounts/{AccountId}/Password")
    fun changePassword(
            @Path("AccountId") accountId: Long,
            @Body data: ChangePasswordData
    ): Single<ChangePasswordResult>

    /**
     * The event id is nested under the account. The response is parsed as a media response, not as
     * a list of events.
     */
    @GET("Accounts/{AccountId}/EventsAndCheckins/{EventId}")
    fun getEventVideos(
            @Path("AccountId") accountId: Long,
            @Path("EventId") eventId: Long
    ): Single<ServerFameEventMediaResponse>

    @PUT("Accounts/{accountId}/MyMedia/{mediaId}/PublicationStatus")
    fun setMediaPublicationStatus(
            @Path("accountId") accountId: Long,
            @Path("mediaId") mediaId: Long,
            @Body data: ServerMediaPublicationStatus
    ): Completable

    @GET("Accounts/{AccountId}")
    fun getAccount(@Path("AccountId") accountId: Long): Single<GetAccountResult>


    @POST("Accounts/{AccountId}/EventCheckin")
    fun checkInForEvent(
            @Path("AccountId") accountId: Long,
            @Body data: SendCheckInData
    ): Single<CheckInResult>

    @POST("Accounts/{AccountId}/TermsAcceptance")
    fun acceptTerms(
            @Path("AccountId") accountId: Long,
            @Body data: TermsAcceptanceData
    ): Single<TermsAcceptanceResult>

    /**
     * This call takes no arguments and no account id, so it can run before sign-in.
     */
    @GET("Partner")
    fun getPartnerData(): Single<ServerPartnerData>

    /**
     * The POST goes to the account collection itself; the new account's data arrives in the parsed
     * result.
     */
    @POST("Accounts")
    fun createAccount(@Body data: CreateAccountData): Single<CreateAccountResult>

    /**
     * Registration returns a Completable, so the server's reply content is ignored.
     */
    @POST("Accounts/{accountId}/PushNotifications")
    fun registerDeviceForPushNotifications(
            @Path("accountId") accountId: Long,
            @Body data: RegisterPushNotificationsData
    ): Completable

    /**
     * The check sends the email in the body of a POST instead of a query parameter, so it stays
     * out of the URL.
     */
    @POST("VerifyAccount")
    fun checkIfAccountExistsByEmail(@Body data: CheckIfAccountExistsByEmailData):
            Single<CheckIfAccountExistsByEmailResult>

    @POST("Accounts/{AccountId}/Location")
    fun sendDeviceLocation(
        @Path("AccountId") accountId: Long,
        @Body data: SendLocationData
    ): Single<SendLocationResult>

    /**
     * The header is fixed for every call. Retrofit sends the RequestBody's bytes as given, so the
     * content the caller passes must already be in the encoding the header declares.
     */
    @POST("Accounts/{accountId}/Selfie")
    @Headers("Content-Transfer-Encoding: base64")
    fun uploadSelfie(
        @Path("accountId") accountId: Long,
        @Body file: RequestBody
    ): Completable

    /**
     * A DELETE on the account URL itself; the Completable completes with no value when the server
     * accepts it.
     */
    @DELETE("Accounts/{accountId}")
    fun deleteAccount(@Path("accountId") accountId: Long): Completable

}
