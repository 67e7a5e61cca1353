/*
 * Wraps the authentication endpoints of AuthApi in AXSCall objects: sign-in by password or
 * third-party token, sign-up, password reset, migration and verification e-mails, and Flash Seats
 * account lookup. Every dependency comes through a provider function, so the API and repositories
 * are fetched at the point of use rather than held as fields. The e-mail and verification methods
 * fall back to the stored user profile and access token when no explicit value is given. When
 * neither source supplies what is needed, they return an unauthorized error result without
 * touching the API.
 */
package com.belrelia.sdk.core.api.user.auth

import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.identity.IdentityRepository
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsInfo
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsPreferencesResponse
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.location.models.Location
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest

/**
 * Each provider lambda is invoked on every use, so whatever instance it returns at that moment is
 * the one used.
 */
class AuthRepository(
    private val authApiProvider: () -> AuthApi,
    private val userRepositoryProvider: () -> UserRepository,
    private val localesRepositoryProvider: () -> LocalesRepository,
    private val identityRepositoryProvider: () -> IdentityRepository
) {

    /**
     * Builds a fresh AuthFlow on every call from the repositories the providers currently return.
     */
    fun startAuthFlow(): AuthFlow = AuthFlow(
        userRepositoryProvider(),
        localesRepositoryProvider(),
        identityRepositoryProvider()
    )

    /**
     * The sign-in variants differ only in the credentials they send, and all of them share the
     * AXSSignInResponse and AXSSignInError types.
     */
    fun signIn(email: String, password: String): AXSCall<AXSSignInResponse, AXSSignInError> {
        return AXSCall {
            authApiProvider().signIn(email, password)
        }
    }

    fun signInWithFacebook(
        facebookUserId: String,
        facebookAccessToken: String
    ): AXSCall<AXSSignInResponse, AXSSignInError> {
        return AXSCall {
            authApiProvider().signInWithFacebook(
                facebookUserId,
                facebookAccessToken
            )
        }
    }

    fun signInWithBlizzard(
        blizzardAccessToken: String,
        redirectUrl: String
    ): AXSCall<AXSSignInResponse, AXSSignInError> {
        return AXSCall {
            authApiProvider().signInWithBlizzard(blizzardAccessToken, redirectUrl)
        }
    }

    fun signInWithApple(
        code: String,
        redirectUrl: String
    ): AXSCall<AXSSignInResponse, AXSSignInError> {
        return AXSCall {
            authApiProvider().signInWithApple(code, redirectUrl)
        }
    }

    /**
     * Only the privacy and terms URLs of the accepted legal data reach the API, and a null
     * location is passed through unchanged.
     */
    fun signUp(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        isMarketingConsentAccepted: Boolean,
        acceptedLegalData: LocalesRepository.LegalData,
        location: Location?
    ): AXSCall<AXSSignInResponse, AXSSignInError> {
        return AXSCall {
            authApiProvider().signUp(
                firstName,
                lastName,
                email,
                password,
                isMarketingConsentAccepted,
                acceptedLegalData.privacyUrl,
                acceptedLegalData.termsUrl,
                location
            )
        }
    }

    fun resetPassword(email: String): AXSCall<Unit, AXSApiError> {
        return AXSCall {
            authApiProvider().resetPassword(email)
        }
    }

    fun sendMigrateEmail(
        email: String? = null,
        userToken: String? = null
    ): AXSCall<Unit, AXSApiError> {
        return AXSCall {
            val userEmail = email ?: userRepositoryProvider().profile?.email
            val token = userToken ?: userRepositoryProvider().accessToken?.accessToken
            // Without an e-mail or token, fail with an unauthorized error instead of calling the API
            if (userEmail == null || token == null) {
                // Builds a result with no data and an AXSAuthorizationApiError whose unauthorized
                // flag is set.
                AXSRequest(null, AXSAuthorizationApiError().with {
                    unauthorized = true
                }, 0)
            } else {
                authApiProvider().sendMigrateEmail(userEmail, token)
            }
        }
    }

    fun sendVerificationEmail(
        userToken: String? = null
    ): AXSCall<Unit, AXSAuthorizationApiError> {
        return AXSCall {
            // Uses the same fallback as sendMigrateEmail, but only a token is needed here.
            val token = userToken ?: userRepositoryProvider().accessToken?.accessToken
            token?.let { authApiProvider().sendVerificationEmail(it) }
                ?: AXSRequest(null, AXSAuthorizationApiError().with {
                unauthorized = true
            }, 0)
        }
    }

    fun getEmailVerificationStatus(
        userToken: String? = null
    ): AXSCall<Boolean, AXSAuthorizationApiError> {
        return AXSCall {
            // Uses the same token lookup as sendVerificationEmail and produces the same
            // unauthorized result when no token is found.
            val token = userToken ?: userRepositoryProvider().accessToken?.accessToken
            token?.let { authApiProvider().getEmailVerificationStatus(it) }
                ?: AXSRequest(null, AXSAuthorizationApiError().with {
                unauthorized = true
            }, 0)
        }
    }

    fun getFlashAccounts(
        memberIds: List<FlashSeatsInfo>
    ): AXSCall<FlashSeatsPreferencesResponse, AXSAuthorizationApiError> {
        return AXSCall {
            // The member list goes to the API as given, with no token lookup and no empty-list
            // check here.
            authApiProvider().getFlashAccounts(memberIds)
        }
    }


}
