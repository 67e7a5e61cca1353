/*
 * Builds, without sending, the request objects for account authentication: email and social
 * sign-in, sign-up, password reset, migration and verification emails, verification status and
 * Flash preference lookup. Each public method fills a payload, serializes it with toJson as the
 * body, and wraps it in an AXSRequest. That request gets a URL from buildUrl for an ApiType and
 * endpoint, a gson-based dataReader and an errorReader. It is then chained through the private
 * extension helpers, which write credentials and region from apiDelegate into the request's query
 * map. The delegate values are read when the request is built, so later changes to the delegate do
 * not reach requests already returned.
 */
package com.belrelia.sdk.core.api.user.auth

import com.belrelia.sdk.core.api.ApiType
import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.token.AuthorizedApi
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsInfo
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsPreferencesResponse
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSRequest
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

class AuthApi(apiDelegate: AxsApiDelegate) : AuthorizedApi(apiDelegate) {

    companion object {

        private const val AXS = "axs"

        /**
         * Sent as axsClientId, together with type AXS, only in the email sign-in and sign-up
         * payloads.
         */
        private const val AXS_CLIENT_ID = 1

        private const val ENDPOINT_SIGN_IN = "flash/migrate/authenticate"

        private const val ENDPOINT_SIGN_UP = "flash/migrate/create"

        private const val ENDPOINT_RESET_PASSWORD = "forgetpassword"

        private const val ENDPOINT_SEND_FS_MIGRATION_EMAIL = "flash/migrate/verify"

        private const val ENDPOINT_SEND_VERIFICATION_EMAIL = "user/sendVerificationEmail"

        private const val ENDPOINT_GET_VERIFICATION_STATUS = "account/verification"

        private const val ENDPOINT_GET_FS_PREFS = "flash/users/member"

        private const val PARAM_FLASH_EMAIL = "flash_email"

        private const val QUERY_CLIENT_SECRET = "client_secret"
    }

    /**
     * Writes the OAuth token, client id and client secret into the query map and returns the same
     * request so calls can be chained. Plain map assignment replaces any value already stored
     * under these keys.
     */
    private fun <Data, Error> AXSRequest<Data, Error>.addOAuthParameters(): AXSRequest<Data, Error> {
        addOAuthToken()
        query[QUERY_CLIENT_ID] = apiDelegate.clientId
        query[QUERY_CLIENT_SECRET] = apiDelegate.clientSecret
        return this
    }

    /**
     * Used alone by getFlashAccounts, which sends the delegate token but no client id or secret.
     */
    private fun <Data, Error> AXSRequest<Data, Error>.addOAuthToken(): AXSRequest<Data, Error> {
        query[QUERY_ACCESS_TOKEN] = apiDelegate.oAuthToken
        return this
    }

    /**
     * Adds the region only when the delegate has a non-null regionId; otherwise the query map is
     * left untouched rather than given an empty value.
     */
    private fun <Data, Error> AXSRequest<Data, Error>.addRegion(): AXSRequest<Data, Error> {
        apiDelegate.regionId?.let { query[QUERY_REGION] = it }
        return this
    }

    /**
     * Validates credentials
     *
     * @param email user email
     * @param password user password
     *
     * @return api request. Response body - AXSSignInResponse
     */
    fun signIn(email: String, password: String): AXSRequest<AXSSignInResponse, AXSSignInError> {
        // Email sign-in is the only sign-in payload carrying axsClientId and type, and it posts to
        // ApiType.Login3 rather than ApiType.Login.
        val payload = SignInPayload(
            email,
            password,
            axsClientId = AXS_CLIENT_ID,
            type = AXS,
            client_id = apiDelegate.clientId,
            client_secret = apiDelegate.clientSecret
        )

        // Each helper in the chain assigns into the same query map, so a key set by more than one
        // helper keeps the value from the last one. For example, a token placed there earlier is
        // replaced by the delegate token in addOAuthParameters.
        return AXSRequest(
            buildUrl(ApiType.Login3, ENDPOINT_SIGN_IN),
            AXSRequest.Method.POST,
            body = toJson(payload),
            dataReader = { gson.fromJson<AXSSignInResponse>(JsonReader(InputStreamReader(it)), AXSSignInResponse::class.java) },
            errorReader = { string, code -> AXSSignInError().apply { parse(string, code) } }
        ).addRequiredParameters().addOAuthParameters().addRegion()
    }

    /**
     * Validates facebook token
     *
     * @param facebookUserId user id
     * @param accessToken facebook token
     *
     * @return api request. Response body - AXSSignInResponse
     */
    fun signInWithFacebook(facebookUserId: String, accessToken: String): AXSRequest<AXSSignInResponse, AXSSignInError> {
        // Posts to the same sign-in endpoint as email sign-in but under ApiType.Login, so the base
        // URL can differ. The request is told apart by its payload type.
        val payload = FacebookSignInPayload(
            facebookUserId,
            accessToken,
            apiDelegate.clientId,
            apiDelegate.clientSecret
        )

        return AXSRequest(
            buildUrl(ApiType.Login, ENDPOINT_SIGN_IN),
            AXSRequest.Method.POST,
            body = toJson(payload),
            dataReader = { gson.fromJson<AXSSignInResponse>(JsonReader(InputStreamReader(it)), AXSSignInResponse::class.java) },
            errorReader = { string, code -> AXSSignInError().apply { parse(string, code) } }
        ).addRequiredParameters().addOAuthParameters().addRegion()
    }

    /**
     * Validates blizzard token
     *
     * @param accessToken blizzard token
     * @param redirectUrl redirect url
     *
     * @return api request. Response body - AXSSignInResponse
     */
    fun signInWithBlizzard(accessToken: String, redirectUrl: String): AXSRequest<AXSSignInResponse, AXSSignInError> {
        // The redirect URL is passed in the payload next to the token, together with the delegate
        // client id and secret.
        val payload = BlizzardSignInPayload(
            accessToken,
            redirectUrl,
            apiDelegate.clientId,
            apiDelegate.clientSecret
        )

        return AXSRequest(
            buildUrl(ApiType.Login, ENDPOINT_SIGN_IN),
            AXSRequest.Method.POST,
            body = toJson(payload),
            dataReader = { gson.fromJson<AXSSignInResponse>(JsonReader(InputStreamReader(it)), AXSSignInResponse::class.java) },
            errorReader = { string, code -> AXSSignInError().apply { parse(string, code) } }
        ).addRequiredParameters().addOAuthParameters().addRegion()
    }

    /**
     * Validates apple token
     *
     * @param appleCode apple code
     * @param redirectUrl redirect url
     *
     * @return api request. Response body - AXSSignInResponse
     */
    fun signInWithApple(appleCode: String, redirectUrl: String): AXSRequest<AXSSignInResponse, AXSSignInError> {
        // Mirrors the Blizzard sign-in, except that it sends an Apple code instead of an access
        // token.
        val payload = AppleSignInPayload(
            appleCode,
            redirectUrl,
            apiDelegate.clientId,
            apiDelegate.clientSecret
        )

        return AXSRequest(
            buildUrl(ApiType.Login, ENDPOINT_SIGN_IN),
            AXSRequest.Method.POST,
            body = toJson(payload),
            dataReader = { gson.fromJson<AXSSignInResponse>(JsonReader(InputStreamReader(it)), AXSSignInResponse::class.java) },
            errorReader = { string, code -> AXSSignInError().apply { parse(string, code) } }
        ).addRequiredParameters().addOAuthParameters().addRegion()
    }

    /**
     * Registers new user
     *
     * @param firstName user first name
     * @param lastName user last name
     * @param email user email
     * @param password user password
     * @param isMarketingConsentAccepted is marketing consent accepted
     * @param acceptedPrivacyUrl url for accepted privacy
     * @param acceptedTermsUrl url for accepted terms
     * @param location user location
     *
     * @return api request. Response body - AXSSignInResponse
     */
    fun signUp(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        isMarketingConsentAccepted: Boolean,
        acceptedPrivacyUrl: String,
        acceptedTermsUrl: String,
        location: Location?,
    ): AXSRequest<AXSSignInResponse, AXSSignInError> {
        // Location may be null and is passed to the payload unchanged. The two URLs record which
        // privacy and terms documents were accepted, and the response is parsed like a sign-in.
        val payload = MigrateSignUpPayload(
            email = email,
            password = password,
            axsClientId = AXS_CLIENT_ID,
            type = AXS,
            client_id = apiDelegate.clientId,
            client_secret = apiDelegate.clientSecret,
            firstName = firstName,
            lastName = lastName,
            privacy_policy = acceptedPrivacyUrl,
            terms_conditions = acceptedTermsUrl,
            marketing_consent = isMarketingConsentAccepted,
            location = location
        )
        return AXSRequest(
            buildUrl(ApiType.Login3, ENDPOINT_SIGN_UP),
            AXSRequest.Method.POST,
            body = toJson(payload),
            dataReader = { gson.fromJson<AXSSignInResponse>(JsonReader(InputStreamReader(it)), AXSSignInResponse::class.java) },
            errorReader = { string, code -> AXSSignInError().apply { parse(string, code) } }
        ).addRequiredParameters().addOAuthParameters().addRegion()
    }

    /**
     * Sends reset password link to user email
     *
     * @param email user email
     *
     * @return api request
     */
    fun resetPassword(email: String): AXSRequest<Unit, AXSApiError> {
        // Only the email goes in the body; no client credentials are added to this request.
        val payload = ForgetPasswordPayload(
            email = email
        )
        // The access token here is the delegate's forgetPasswordToken, and it survives because
        // addOAuthParameters is not applied. The body is ignored, so success yields Unit.
        return AXSRequest(
            buildUrl(ApiType.Web, ENDPOINT_RESET_PASSWORD),
            AXSRequest.Method.POST,
            query = hashMapOf(QUERY_ACCESS_TOKEN to apiDelegate.forgetPasswordToken),
            body = toJson(payload),
            dataReader = { },
            errorReader = AXSRequest.defaultErrorReader
        ).addRequiredParameters().addRegion()
    }

    /**
     * Migrate flash user to new axs account
     *
     * @param email user email
     * @param userToken user token
     *
     * @return api request
     */
    fun sendMigrateEmail(email: String, userToken: String): AXSRequest<Unit, AXSApiError> {
        // The body is a one-entry JSON map holding the Flash email, and the token comes from the
        // caller rather than the delegate.
        return AXSRequest(
            url = buildUrl(ApiType.Login, ENDPOINT_SEND_FS_MIGRATION_EMAIL),
            method = AXSRequest.Method.POST,
            body = toJson(hashMapOf(PARAM_FLASH_EMAIL to email)),
            query = hashMapOf(QUERY_ACCESS_TOKEN to userToken),
            dataReader = { },
            errorReader = AXSRequest.defaultErrorReader
        ).addRequiredParameters().addRegion()
    }

    /**
     * Sending verification email
     * @param userToken user token
     */
    fun sendVerificationEmail(userToken: String): AXSRequest<Unit, AXSAuthorizationApiError> {
        // A GET with no body and no region, authorised only by the caller's token. Errors are
        // parsed into AXSAuthorizationApiError.
        return AXSRequest(
            url = buildUrl(ApiType.Web2, ENDPOINT_SEND_VERIFICATION_EMAIL),
            method = AXSRequest.Method.GET,
            query = hashMapOf(QUERY_ACCESS_TOKEN to userToken),
            dataReader = { },
            errorReader = { string, code -> AXSAuthorizationApiError().apply { parse(string, code) } }
        ).addRequiredParameters()
    }

    /**
     * Gets user email verification status
     * @param userToken user token
     *
     * @return true if user email verified and false otherwise
     */
    fun getEmailVerificationStatus(userToken: String): AXSRequest<Boolean, AXSAuthorizationApiError> {
        // Parses the whole response object but returns only its verified flag as the Boolean
        // result.
        return AXSRequest(
            url = buildUrl(ApiType.Web2, ENDPOINT_GET_VERIFICATION_STATUS),
            method = AXSRequest.Method.GET,
            query = hashMapOf(QUERY_ACCESS_TOKEN to userToken),
            dataReader = { gson.fromJson<GetEmailVerificationStateResponse>(JsonReader(InputStreamReader(it)), GetEmailVerificationStateResponse::class.java).verified },
            errorReader = { string, code -> AXSAuthorizationApiError().apply { parse(string, code) } }
        ).addRequiredParameters()
    }

    /**
     * Gets array of Flash sign in preferences
     * @param memberIds flash seats member infos, grouped by region (delegate region when missing)
     *
     * @return array of Flash sign in preferences
     */
    fun getFlashAccounts(
        memberIds: List<FlashSeatsInfo>,
    ): AXSRequest<FlashSeatsPreferencesResponse, AXSAuthorizationApiError> {
        // Groups member ids by region, using the delegate region when an entry has none; groupBy
        // keeps input order within each group. Example: entries (region "1", m1), (null, m2),
        // ("1", m3) with delegate region "2" give {"1": [m1, m3], "2": [m2]}. An empty list gives
        // an empty map. Copying into a HashMap drops the key order.
        val payloadObject = GetFsPrefsPayload(
            regions = memberIds
                .groupBy { it.regionId ?: apiDelegate.regionId.orEmpty() }
                .mapValues { mapEntries -> mapEntries.value.map { it.memberId } }
                .toMap(HashMap())
        )
        // Only the delegate OAuth token is added to the query here, with no client secret and no
        // region parameter.
        return AXSRequest(
            url = buildUrl(ApiType.Login, ENDPOINT_GET_FS_PREFS),
            method = AXSRequest.Method.POST,
            body = toJson(payloadObject),
            dataReader = {
                gson.fromJson<FlashSeatsPreferencesResponse>(JsonReader(InputStreamReader(it)), FlashSeatsPreferencesResponse::class.java)
            },
            errorReader = { string, code -> AXSAuthorizationApiError().apply { parse(string, code) } }
        ).addRequiredParameters().addOAuthToken()
    }
}
