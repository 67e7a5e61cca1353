/*
 * Builds request objects for user-account calls: preferences, passwords, alert and communication
 * settings, recently transferred contacts and an agreement attribute. Each method creates an
 * AXSRequest from a URL given by buildUrl, an HTTP method, optional query parameters and a JSON
 * body. It then chains addRequiredParameters and, for most calls, addAuthorization, and returns
 * the request to the caller. The methods share no state beyond what the AuthorizedApi base class
 * provides, so they can be called in any order.
 */
package com.belrelia.sdk.core.api.user

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.communications.model.CommunicationsInfo
import com.belrelia.sdk.core.communications.model.CommunicationsList
import com.belrelia.sdk.core.entities.network.responses.AdditionalAttribute
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.Communication
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.user.account.models.ChangeAlertsResponse
import com.belrelia.sdk.core.user.account.models.ChangePasswordPayload
import com.google.gson.stream.JsonReader

import java.io.InputStream
import java.io.InputStreamReader

/**
 * The constructor parameter is not a property; apiDelegate, buildUrl, gson, addAuthorization and
 * QUERY_ACCESS_TOKEN used below come from the AuthorizedApi base class.
 */
class UserApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    companion object {
        /**
         * This query key is sent only when saveUserPreferences receives a non-null barcode.
         */
        private const val QUERY_SAVED_BARCODE = "barcode_token"
        private const val ENDPOINT_CHANGE_ALERTS_STATE = "users/%s/communications"
        private const val ENDPOINT_CHANGE_PASSWORD = "users/%s/password"
        /**
         * Recent contacts go through a gateway endpoint; the method and path constants below
         * travel inside the POST body rather than in the URL.
         */
        private const val ENDPOINT_RECENT_TRANSFERRED_CONTACTS = "gateway/core-api"
        private const val PARAM_RECENT_TRANSFERRED_CONTACTS_METHOD = "post"
        private const val PARAM_RECENT_TRANSFERRED_CONTACTS_PATH =
                "Members.svc/BuddyList"
        private const val PARAM_RECENT_TRANSFERRED_CONTACTS_SITE_SKIN = 0
        private const val PARAM_COMMUNICATIONS_USER_ID = "userId"
        private const val ENDPOINT_COMMUNICATIONS = "users/%s/communications"
        /**
         * The path holds a fixed segment instead of a %s placeholder, so the preference calls pass
         * no user id to buildUrl.
         */
        private const val ENDPOINT_PREFERENCES = "users/0/preferences"
        /**
         * Unlike the other templates, this one is filled with String.format before buildUrl is
         * called, so the email becomes part of the path.
         */
        private const val ENDPOINT_COVID_AGREEMENT = "users/1/axs/%s"
    }

    /**
     * The token is optional and is forwarded to addAuthorization as given, including when it is
     * null.
     */
    fun getUserPreferences(userAccessToken: String? = null):
            AXSRequest<UserPreference, AXSAuthorizationApiError> {
        return AXSRequest<UserPreference, AXSAuthorizationApiError>(
                buildUrl(ApiType.Web, ENDPOINT_PREFERENCES ),
                AXSRequest.Method.GET,
                responseClass = UserPreference::class.java
        )
            .addRequiredParameters()
            .addAuthorization(userAccessToken)
    }

    fun saveUserPreferences(userAccessToken: String? = null, preference: UserPreference, savedBarcode: String? = null):
            AXSRequest<UserPreference, AXSAuthorizationApiError> {
        return AXSRequest<UserPreference, AXSAuthorizationApiError>(
                url = buildUrl(ApiType.Web, ENDPOINT_PREFERENCES),
                method = AXSRequest.Method.POST,
                queryParams = HashMap<String, String>().apply {
                    // When savedBarcode is null the map stays empty and no query string is added;
                    // otherwise it holds one entry, for example barcode_token to the given value.
                    savedBarcode?.let { this[QUERY_SAVED_BARCODE] = it }
                },
                postData = preference.toJson(),
                responseClass = UserPreference::class.java
        )
            .addRequiredParameters()
            .addAuthorization(userAccessToken)
    }

    /**
     * Posts to the same users/{id}/password path as createPassword; the only difference is the
     * body, which here carries the new password alone.
     */
    fun changePassword(userId: String, newPassword: String,
                       token: String?): AXSRequest<Unit, AXSChangePasswordError> =
            AXSRequest.simpleRequest<AXSChangePasswordError>(
                url = buildUrl(ApiType.Web, ENDPOINT_CHANGE_PASSWORD, userId),
                method = AXSRequest.Method.POST,
                postData = ChangePasswordPayload(newPassword).toJson()
            )
            .addRequiredParameters()
            .addAuthorization(token)

    /**
     * The body carries both the current and the new password, whereas changePassword sends only
     * the new one.
     */
    fun createPassword(userId: String, currentPassword: String, newPassword: String,
                       token: String?): AXSRequest<Unit, AXSChangePasswordError> =
            AXSRequest.simpleRequest<AXSChangePasswordError>(
                url = buildUrl(ApiType.Web, ENDPOINT_CHANGE_PASSWORD, userId),
                method = AXSRequest.Method.POST,
                postData = CreatePasswordPayload(currentPassword, newPassword).toJson()
            )
                .addRequiredParameters()
                .addAuthorization(token)

    /**
     * addAuthorization is called without a token argument here, unlike the preference and password
     * calls, which pass one through.
     */
    fun changeAlertsState(userId: String, alerts: List<Communication>):
            AXSRequest<ChangeAlertsResponse, AXSAuthorizationApiError> =
            AXSRequest<ChangeAlertsResponse, AXSAuthorizationApiError>(
                url = buildUrl(ApiType.Web, ENDPOINT_CHANGE_ALERTS_STATE, userId),
                method = AXSRequest.Method.POST,
                postData = alerts.toJson(),
                responseClass = ChangeAlertsResponse::class.java
            )
            .addRequiredParameters()
            .addAuthorization()

    /**
     * This is the only call without addAuthorization. Access comes from the gateway token in the
     * query string and from the user token placed in the body. memberId is sent twice, once at the
     * top level and once inside the post params.
     */
    fun getRecentTransferredContactList(email: String, userAccessToken: String, memberId: Long,
                                        region: LocalesRepository.RegionData):
            AXSRequest<List<AXSRecentContact>, AXSAuthorizationApiError> {
        // A custom responseParser is used instead of responseClass, so the caller receives the
        // inner list rather than the wrapper object.
        return AXSRequest<List<AXSRecentContact>, AXSAuthorizationApiError>(
            buildUrl(ApiType.Web, ENDPOINT_RECENT_TRANSFERRED_CONTACTS),
            AXSRequest.Method.POST,
            queryParams = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.coreApiGatewayToken),
            // The contact list is wrapped in the response object
            responseParser = { input: InputStream ->
                gson.fromJson<RecentTransferredContactListResponse>(JsonReader(InputStreamReader(input)),
                        RecentTransferredContactListResponse::class.java).transferredContactList
            },
            postData = RecentTransferredContactListPayload(
                    PARAM_RECENT_TRANSFERRED_CONTACTS_METHOD,
                    userAccessToken,
                    email,
                    memberId,
                    PARAM_RECENT_TRANSFERRED_CONTACTS_PATH,
                    RecentTransferredContactListPostParams(memberId,
                            PARAM_RECENT_TRANSFERRED_CONTACTS_SITE_SKIN),
                    region.regionId).toJson()
        )
            .addRequiredParameters()

    }

    /**
     * The request is typed as a list of CommunicationsInfo while parsing uses CommunicationsList.
     * userId appears both in the path and as a userId query parameter.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCommunications(userId: String)
                : AXSRequest<List<CommunicationsInfo>, AXSAuthorizationApiError> {
        return AXSRequest<List<CommunicationsInfo>, AXSAuthorizationApiError>(
                buildUrl(ApiType.Web, ENDPOINT_COMMUNICATIONS, userId),
                AXSRequest.Method.GET,
                queryParams = hashMapOf(PARAM_COMMUNICATIONS_USER_ID to userId),
                responseClass = CommunicationsList::class.java)
                .addRequiredParameters()
                .addAuthorization()
    }

    /**
     * The profile string is passed through toJson, so the POST body is that string serialized as
     * JSON; the response is handled the same way as in getCommunications.
     */
    @Suppress("UNCHECKED_CAST")
    fun setCommunications(userId: String, profile: String)
            : AXSRequest<List<CommunicationsInfo>, AXSAuthorizationApiError> {
        return AXSRequest<List<CommunicationsInfo>, AXSAuthorizationApiError>(
                buildUrl(ApiType.Web, ENDPOINT_COMMUNICATIONS, userId),
                AXSRequest.Method.POST,
                queryParams = hashMapOf(PARAM_COMMUNICATIONS_USER_ID to userId),
                responseClass = CommunicationsList::class.java,
                postData = profile.toJson())
                .addRequiredParameters()
                .addAuthorization()
    }

    /**
     * Uses the Web2 API type and PUT, and wraps the single attribute in a one-element list for the
     * payload.
     */
    fun saveCovidAgreement(email: String, attribute: AdditionalAttribute):
            AXSRequest<Unit, AXSAuthorizationApiError> =
            AXSRequest.simpleRequest<AXSAuthorizationApiError>(
                    url = buildUrl(ApiType.Web2, String.format(ENDPOINT_COVID_AGREEMENT, email)),
                    method = AXSRequest.Method.PUT,
                    postData = AdditionalAttributesPayload(listOf(attribute)).toJson())
                    .addRequiredParameters()
                    .addAuthorization()
}
