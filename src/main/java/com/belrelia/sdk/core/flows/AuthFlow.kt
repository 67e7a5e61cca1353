/*
 * Runs a stateful sign-in process for email, social and sign-up entry points. Each path calls the
 * auth repository and stores the token, email, user id and email-send count from the response,
 * then records any pending follow-up steps in the shared requirements set. updateRequirements is
 * the common sink. It returns InProgress while a mandatory requirement remains; otherwise it loads
 * the profile and linked accounts, saves user data, links the identity and reports Authenticated
 * or InProgress. The follow-up methods need the token stored by an earlier sign-in or sign-up, and
 * return an unauthorized error without it.
 */
package com.belrelia.sdk.core.flows

import com.belrelia.sdk.core.api.from
import com.belrelia.sdk.core.api.identity.IdentityRepository
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.auth.AXSMigrationStatus
import com.belrelia.sdk.core.api.user.auth.AXSSignInError
import com.belrelia.sdk.core.api.user.auth.AXSSignInResponse
import com.belrelia.sdk.core.api.user.auth.AuthRepository
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.networking.AXSCall

class AuthFlow(
    private val userRepository: UserRepository,
    private val localesRepository: LocalesRepository,
    private val identityRepository: IdentityRepository
) {

    /**
     * The error is null on success and on InProgress. It can also be null on Error when the
     * repository supplied none, as in the profile and linked-user loads inside updateRequirements.
     */
    data class Result(
        val status: Status,
        val error: AXSSignInError?
    )

    /**
     * requirementCompleted is true only when the underlying call returned data. For updatePassword
     * that means any success; for email verification it mirrors the returned verified flag.
     */
    data class RequirementResult(
        val result: Result,
        val requirementCompleted: Boolean
    )

    enum class Status {
        Authenticated,
        InProgress,
        Error
    }

    /**
     * Optional requirements can be dismissed through removeRequirement and never stop
     * updateRequirements from saving user data. MarketingConsent, UpdatePassword and VerifyEmail
     * are mandatory and keep the flow InProgress.
     */
    enum class Requirement(val optional: Boolean = false) {
        Migration(optional = true),
        MarketingConsent,
        CorrectEmail(optional = true),
        UpdatePassword,
        VerifyEmail
    }

    companion object {
        private const val TOKEN_BEARER = "bearer"
        private const val TOKEN_SCOPE = "user"
    }

    /**
     * Read through userRepository on every access rather than held in a field.
     */
    private val authRepository: AuthRepository
        get() = userRepository.auth

    private var email: String? = null
    private var password: String? = null
    /**
     * Set by sign-in and sign-up responses; every follow-up call that needs authorization checks
     * it first.
     */
    private var userAccessToken: AccessToken? = null
    private var userId: String? = null

    var verifyEmailAttempts: Int = 0
        private set

    /**
     * Accumulates across calls and is never cleared here, so a second sign-in on the same instance
     * keeps earlier entries.
     */
    var requirements = HashSet<Requirement>()
        private set

    /**
     * Credentials are stored before the call, so email is set even when sign-in fails. On success,
     * processAuthResponse overwrites email with the server's value and checks for verification and
     * stale-password requirements.
     */
    fun signIn(email: String, password: String): Result {
        this.email = email
        this.password = password

        val response = authRepository.signIn(email, password).execute()
        val loginResponse = response.data ?: return Result(Status.Error, response.error)

        return processAuthResponse(loginResponse)
    }

    fun signInWithFacebook(fbUserId: String, fbToken: String) = signInWithSocial {
        it.signInWithFacebook(fbUserId, fbToken)
    }

    fun signInWithBlizzard(blizzardToken: String, redirectUrl: String) = signInWithSocial {
        it.signInWithBlizzard(blizzardToken, redirectUrl)
    }

    fun signInWithApple(code: String, redirectUrl: String) = signInWithSocial {
        it.signInWithApple(code, redirectUrl)
    }

    /**
     * All social entry points share this path; each lambda only chooses which provider call to
     * make.
     */
    private fun signInWithSocial(
        socialSignInCall: (AuthRepository) -> AXSCall<AXSSignInResponse, AXSSignInError>
    ): Result {
        val response = socialSignInCall(authRepository).execute()
        val signInResponse = response.data ?: return Result(Status.Error, response.error)

        // When the locale requires consent and the response carries none, the token is stored
        // first and mandatory MarketingConsent is added. That keeps every later evaluation
        // InProgress until setMarketingConsent removes it.
        if (localesRepository.needAskForMarketingConsent()) {
            if (signInResponse.consent == null) {
                userAccessToken = signInResponse.parseToken()
                val result = updateRequirements {
                    it.add(Requirement.MarketingConsent)
                }
                if (result.status == Status.Error) {
                    return result
                }
            }
        }

        // MFA checks are switched off here, so social sign-ins never get VerifyEmail or
        // UpdatePassword. On a non-error result, optional CorrectEmail is added and the
        // requirements are evaluated again.
        val result = processAuthResponse(signInResponse, false, false)
        if (result.status != Status.Error) {
            return updateRequirements {
                it.add(Requirement.CorrectEmail)
            }
        }

        return result
    }

    fun signUp(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        isMarketingConsentAccepted: Boolean,
        acceptedLegalData: LocalesRepository.LegalData
    ): Result {
        val response = authRepository.signUp(
            firstName,
            lastName,
            email,
            password,
            isMarketingConsentAccepted,
            acceptedLegalData,
            null
        ).execute()
        val loginResponse = response.data ?: return Result(Status.Error, response.error)

        userAccessToken = loginResponse.parseToken()

        // verifyAccount is true only for sign-up, so only a new account with status
        // FS_ACCOUNT_NOT_LINKED triggers a migration email.
        return processAuthResponse(loginResponse, true)
    }

    fun updatePassword(password: String): RequirementResult {
        // userId is set only by processAuthResponse, so this fails before any successful sign-in
        // or sign-up.
        if (userAccessToken == null || userId == null) {
            return RequirementResult(
                Result(Status.Error, AXSSignInError().with {
                    unauthorized = true
                }),
                false
            )
        }

        val response = userRepository.changePassword(
            userId!!,
            password,
            userAccessToken?.accessToken
        ).execute()

        // requirementCompleted is true whenever the password change succeeded, even if the
        // re-evaluation that follows reports Error.
        return response.data?.let {
            RequirementResult(updateRequirements {
                it.remove(Requirement.UpdatePassword)
            }, true)
        } ?: RequirementResult(
            Result(
                Status.Error,
                AXSSignInError().from(response.error)
            ), false
        )
    }

    fun setMarketingConsent(acceptedLegal: LocalesRepository.LegalData, isAccepted: Boolean): Result {
        if (userAccessToken == null) {
            return Result(Status.Error, AXSSignInError().with {
                unauthorized = true
            })
        }

        val response = userRepository.loadUserProfile(userAccessToken!!.accessToken).execute()
        val userProfile = response.data ?: return Result(
            Status.Error,
            AXSSignInError().from(response.error)
        )

        // The profile is loaded and modified, then saved. The saved profile is passed to
        // updateRequirements so it is not loaded a second time.
        userProfile.consent = isAccepted
        userProfile.setTerms(acceptedLegal.termsUrl)
        userProfile.setPrivacyPolicy(acceptedLegal.privacyUrl)

        val saveResponse = userRepository.saveUserProfile(
            userAccessToken!!.accessToken,
            userProfile
        ).execute()

        return saveResponse.data?.let {
            // The outer it is the saved profile; the inner it shadows it and is the requirement
            // set.
            updateRequirements(it) {
                it.remove(Requirement.MarketingConsent)
            }
        } ?: Result(
            Status.Error,
            AXSSignInError().from(saveResponse.error)
        )
    }

    fun sendMigrateEmail(): Result {
        if (userAccessToken == null || email == null) {
            return Result(
                Status.Error,
                AXSSignInError().with {
                    unauthorized = true
                }
            )
        }

        // On success the status is InProgress and the requirements are left untouched. A null
        // accessToken inside the stored token throws here.
        val response = authRepository.sendMigrateEmail(
            email!!,
            userAccessToken!!.accessToken!!
        ).execute()

        return response.data?.let {
            Result(Status.InProgress, null)
        } ?: Result(
            Status.Error,
            AXSSignInError().from(response.error)
        )
    }

    fun sendVerificationEmail(): Result {
        if (userAccessToken == null) {
            return Result(
                Status.Error,
                AXSSignInError().with {
                    unauthorized = true
                }
            )
        }

        val response = authRepository.sendVerificationEmail(userAccessToken!!.accessToken!!).execute()
        return response.data?.let {
            Result(Status.InProgress, null)
        } ?: Result(
            Status.Error,
            AXSSignInError().from(response.error)
        )
    }

    fun getEmailVerificationStatus(): RequirementResult {
        if (userAccessToken == null) {
            return RequirementResult(
                Result(Status.Error, AXSSignInError().with {
                    unauthorized = true
                }),
                false
            )
        }

        val response = authRepository.getEmailVerificationStatus(userAccessToken!!.accessToken!!).execute()
        // Traced: data true removes VerifyEmail and returns the re-evaluated result with completed
        // true. Data false gives InProgress with completed false. No data gives Error with
        // completed false.
        val result = response.data?.let {
            if (it) {
                updateRequirements {
                    it.remove(Requirement.VerifyEmail)
                }
            } else Result(Status.InProgress, null)
        } ?: Result(Status.Error, AXSSignInError().from(response.error))

        return RequirementResult(result, response.data ?: false)
    }

    fun updateFlashAccountLinkedState(): Result {
        if (userAccessToken == null) {
            return Result(
                Status.Error,
                AXSSignInError().with {
                    unauthorized = true
                }
            )
        }

        val response = userRepository.loadUserProfile(userAccessToken!!.accessToken).execute()
        val userProfile = response.data ?: return Result(
            Status.Error,
            AXSSignInError().from(response.error)
        )

        // Example: linked accounts in regions A and B with current region B removes Migration;
        // with current region C, Migration is added.
        val flashUsersFlags = userRepository.getFlashUsersIds(userProfile)
        // Migration is only needed when no linked account belongs to the current region
        return updateRequirements(userProfile) {
            if (flashUsersFlags.any {
                    it.regionId == localesRepository.regionId
            }
        ) {
                it.remove(Requirement.Migration)
            } else it.add(Requirement.Migration)
        }
    }

    /**
     * A mandatory requirement returns Error and is left in place. An optional one is removed even
     * if absent. Example: {CorrectEmail} minus CorrectEmail leaves an empty set, so the result is
     * Authenticated. No user data is saved on this path.
     */
    fun removeRequirement(requirement: Requirement): Result {
        val status = if (requirement.optional) {
            requirements.remove(requirement)
            if (requirements.isEmpty()) Status.Authenticated else Status.InProgress
        } else Status.Error

        return Result(status, null)
    }

    /**
     * The requirement set is copied so the two flows do not share it; verifyEmailAttempts starts
     * at zero in the copy.
     */
    fun clone(): AuthFlow {
        val flow = AuthFlow(userRepository, localesRepository, identityRepository)

        flow.email = this.email
        flow.password = this.password
        flow.userAccessToken = this.userAccessToken
        flow.userId = this.userId
        flow.requirements = HashSet(this.requirements)

        return flow
    }

    private fun processAuthResponse(
        loginResponse: AXSSignInResponse,
        verifyAccount: Boolean = false,
        multiFactorAuthSupported: Boolean = true
    ): Result {
        // Overwrites the session state from the response before the status is examined, so even an
        // Error result leaves the new token and user id stored.
        userAccessToken = loginResponse.parseToken()
        this.email = loginResponse.email
        this.userId = loginResponse.userId
        this.verifyEmailAttempts = loginResponse.emailsSent

        // Linked or ambiguous accounts only collect MFA requirements before evaluation.
        return when (loginResponse.migrationStatus) {
            AXSMigrationStatus.FS_ACCOUNT_LINKED,
            AXSMigrationStatus.MULTIPLE_FS_ACCOUNTS,
            AXSMigrationStatus.FLASH_LOGIN_FAILED -> {
                updateRequirements { requirementSet ->
                    if (multiFactorAuthSupported) {
                        addMfaRequirements(requirementSet, loginResponse)
                    }
                }
            }
            AXSMigrationStatus.FS_ACCOUNT_NOT_LINKED -> {
                if (verifyAccount) {
                    // If the migration email fails, its error is returned at once and Migration is
                    // not recorded.
                    sendMigrateEmail().error?.let {
                        return Result(Status.Error, it)
                    }
                }
                updateRequirements { requirementSet ->
                    if (multiFactorAuthSupported) {
                        addMfaRequirements(requirementSet, loginResponse)
                    }
                    requirementSet.add(Requirement.Migration)
                }
            }
            // Unmatched statuses fall to a generic error with no flags set.
            AXSMigrationStatus.AXS_ACCOUNT_NOT_FOUND,
            AXSMigrationStatus.AXS_ACCOUNT_NOT_LINKED -> Result(Status.Error, AXSSignInError().with {
                invalidCredentials = true
            })
            else -> Result(Status.Error, AXSSignInError())
        }
    }

    /**
     * Only adds entries: a later response with a verified email does not clear an earlier
     * VerifyEmail.
     */
    private fun addMfaRequirements(requirementSet: HashSet<Requirement>, loginResponse: AXSSignInResponse) {
        if (!loginResponse.isEmailVerified) {
            requirementSet.add(Requirement.VerifyEmail)
        }
        if (loginResponse.isPasswordStale) {
            requirementSet.add(Requirement.UpdatePassword)
        }
    }

    private fun updateRequirements(
        profile: UserPreference? = null,
        action: ((HashSet<Requirement>) -> Unit)? = null
    ): Result {
        action?.invoke(requirements)

        // Mandatory steps still pending: the user data is not stored yet
        val requiredRequirementLeft = requirements.any { !it.optional }
        if (requiredRequirementLeft) {
            return Result(Status.InProgress, null)
        }

        // The profile is loaded only when the caller passed none; this needs a non-null token and
        // throws otherwise.
        val userProfile = profile ?: run {
            val response = userRepository.loadUserProfile(userAccessToken!!.accessToken).execute()
            response.data ?: return Result(Status.Error, response.error?.let {
                AXSSignInError().from(it)
            })
        }

        val flashUsersRequest = userRepository.loadLinkedFlashUsers(userProfile).execute()
        val linkedFlashUsers = flashUsersRequest.data ?: return Result(
            Status.Error,
            flashUsersRequest.error?.let { AXSSignInError().from(it) }
        )
        // Migration is optional, so adding it here still lets user data be saved but turns the
        // final status into InProgress.
        if (linkedFlashUsers.isEmpty() && localesRepository.region.isFlashSupported) {
            requirements.add(Requirement.Migration)
        }

        userRepository.saveUserData(userProfile, linkedFlashUsers, userAccessToken!!)

        // The linkIdentity response is not inspected, so its outcome does not change the returned
        // status.
        identityRepository.linkIdentity(userProfile.userId).execute()

        // Example: a remaining {CorrectEmail} gives InProgress; an empty set gives Authenticated.
        val status = if (requirements.isEmpty()) Status.Authenticated else Status.InProgress
        return Result(status, null)
    }

    /**
     * Token type and scope are fixed constants; only the access and refresh tokens come from the
     * response.
     */
    private fun AXSSignInResponse.parseToken(): AccessToken {
        return AccessToken().also {
            it.accessToken = this.accessToken
            it.refreshToken = this.refreshToken
            it.tokenType = TOKEN_BEARER
            it.scope = TOKEN_SCOPE
        }
    }

}
