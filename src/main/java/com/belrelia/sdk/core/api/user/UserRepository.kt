/*
 * Fronts the signed-in user's account. It keeps the profile, access token, linked FlashSeats
 * accounts and default FlashSeats account in the cache manager, and wraps user API calls in
 * AXSCall objects that produce AXSRequest results. Most public calls first read the cached profile
 * or token and return an unauthorized error without any network call when these are missing;
 * successful responses are written back to the cache. The main load path is reloadUserProfile: it
 * fetches the profile, then the FlashSeats accounts named in the profile's attributes, then
 * saveUserData stores the token, profile and linked users and picks a default user. Collaborators
 * other than auth, bank and tickets are fetched through their provider lambda every time they are
 * used.
 */
package com.belrelia.sdk.core.api.user

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import com.belrelia.sdk.core.api.toRequest
import com.belrelia.sdk.core.api.with
import com.belrelia.sdk.core.api.identity.IdentityRepository
import com.belrelia.sdk.core.api.token.AXSAuthorizationApiError
import com.belrelia.sdk.core.api.user.auth.AuthRepository
import com.belrelia.sdk.core.api.user.bank.UserBankAccountRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.cache.CacheManager
import com.belrelia.sdk.core.communications.model.CommunicationsInfo
import com.belrelia.sdk.core.entities.network.responses.AdditionalAttribute
import com.belrelia.sdk.core.entities.network.responses.FlashSeatsInfo
import com.belrelia.sdk.core.entities.plain.FlashSeatsMember
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.AXSOrder
import com.belrelia.sdk.core.models.AccessToken
import com.belrelia.sdk.core.models.Communication
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.networking.AXSCall
import com.belrelia.sdk.core.networking.AXSRequest
import com.belrelia.sdk.core.utils.covid.CovidManager

import java.util.Locale

import kotlinx.coroutines.yield

/**
 * User operations
 *
 */
class UserRepository(
    private val authRepositoryProvider: () -> AuthRepository,
    private val userBankAccountRepositoryProvider: () -> UserBankAccountRepository,
    private val identityRepositoryProvider: () -> IdentityRepository,
    private val ticketsRepositoryProvider: () -> TicketsRepository,
    private val localesRepositoryProvider: () -> LocalesRepository,
    internal val userApiProvider: () -> UserApi,
    private val cacheManagerProvider: () -> CacheManager,
    private val cookieManagerProvider: () -> CookieManager,
    private val covidSavingManagerProvider: () -> CovidManager) {

    /**
     * These three are resolved once, on first access, and then reused. Every other collaborator is
     * obtained by calling its provider again at each use.
     */
    val auth by lazy { authRepositoryProvider() }
    val bank by lazy { userBankAccountRepositoryProvider() }
    val tickets by lazy { ticketsRepositoryProvider() }

    /**
     * Builds a fresh error object with unauthorized set on every read. It is returned where no
     * cached profile or token exists.
     */
    private val unauthorized: AXSAuthorizationApiError
        get() = AXSAuthorizationApiError().with { unauthorized = true }

    /**
     * User profile
     */
    var profile: UserPreference?
        get() = cacheManagerProvider().userProfile
        /**
         * The setter is private, so only this class replaces the profile. Writes go straight to
         * the cache manager, which every getter in this class reads back.
         */
        private set(value) {
            cacheManagerProvider().userProfile = value
        }

    /**
     * User profile thumbnail image (first letters of first and last name)
     */
    val profileImage: Bitmap?
        get() = profile?.let { getUserProfileImage(it) }

    /**
     * User is logged in
     */
    val isAuthorized
        get() = cacheManagerProvider().accessToken?.accessToken != null && profile != null

    /**
     * Linked FlashSeats accounts
     */
    val linkedFlashUsers: List<User>?
        get() = cacheManagerProvider().linkedFlashUsers

    /**
     * Default FlashSeats account
     */
    val defaultFlashUser: User?
        get() = cacheManagerProvider().linkedFlashUser

    /**
     * User access token
     */
    val accessToken: AccessToken?
        get() = cacheManagerProvider().accessToken

    /**
     * FlashSeats is verified for requested locale
     */
    fun isFlashAccountVerified() = localesRepositoryProvider().region.isFlashSupported
            .takeIf { it }
            ?.let { _ ->
                linkedFlashUsers?.any { user ->
                    user.regionId == localesRepositoryProvider().regionId
                } ?: false
            }
            ?: true


    /**
     * Reload user information including flash-seat users.
     *
     */
    fun reloadUserProfile(): AXSCall<UserPreference, AXSAuthorizationApiError> = AXSCall {
        // Passes no explicit token. The profile request runs synchronously before anything else is
        // decided.
        val req = loadUserProfile(null).execute()
        // The FlashSeats load and all caching happen only when a token is already cached and the
        // profile came back. Otherwise the profile response is returned unchanged and nothing is
        // cached.
        if (accessToken != null && req.data != null) {
            loadLinkedFlashUsers(req.data!!).execute().run {
                when (data) {
                    // If the FlashSeats load fails, the whole reload fails with that call's error
                    // and code even though the profile loaded. Nothing is cached in that case.
                    null -> return@AXSCall AXSRequest(null, error, responseCode)
                    else -> {
                        // yield is a suspension point where a cancelled coroutine stops before the
                        // cache is written.
                        yield()
                        // Re-saves the already cached token together with the freshly loaded
                        // profile, and replaces the whole linked FlashSeats list.
                        saveUserData(req.data!!, data!!, accessToken!!)
                    }
                }
            }
        }
        // On success this returns the profile response itself, not the FlashSeats result.
        return@AXSCall req.toRequest()
    }

    /**
     * Reload flash-seat user info filtered by specific fs@ user Ids
     *
     * @param memberIds memberIds to relaod. If this list is null, all linked accounts will be reloaded, otherwise only subset of this users provided in arg will be reloaded
     */
    fun reloadFSUsers(memberIds: List<Long>?): AXSCall<Unit, AXSAuthorizationApiError> = AXSCall {
        // FlashSeats ids come from the cached profile's attributes, not from the cached linked
        // users. With no profile the call returns unauthorized with code 0.
        profile?.let { user ->
            val fsIds = getFlashUsersIds(user).filterTo(ArrayList()) {
                // When memberIds is null, contains yields null and null != false is true, so every
                // id is kept. For example, with attributes for members 5 and 7, memberIds [5]
                // keeps only 5.
                memberIds?.contains(it.memberId) != false
            }
            authRepositoryProvider().getFlashAccounts(fsIds).execute().run {
                when (data) {
                    // A failed account fetch returns that call's error and code, and the cache is
                    // left untouched.
                    null -> return@AXSCall AXSRequest(null, error, responseCode)
                    else -> patchFSUsersData(user, data!!.getMembers(fsIds), memberIds)
                }
            }
        } ?: return@AXSCall AXSRequest(null, unauthorized, 0)
        // Success reports Unit with code 0 rather than the network response code.
        return@AXSCall AXSRequest(Unit, null, 0)
    }

    /**
     * Save user profile changes
     *
     * @param profile User profile entity with changed properties
     * @return Saved profile values
     */
    fun saveUserProfile(profile: UserPreference): AXSCall<UserPreference, AXSAuthorizationApiError> = AXSCall {
        // Uses the internal overload with a null token. The cached profile is replaced only when
        // data comes back, so an error leaves it as it was.
        val response =  saveUserProfile(null, profile).execute()
        response.data?.let {
            // The qualified this is needed because the parameter named profile shadows the
            // property.
            this@UserRepository.profile = it
        }
        return@AXSCall response.toRequest()
    }

    /**
     * Change password
     *
     * @param newPassword Change to a new password
     * @param currentPassword Current password, unused
     *
     */
    @Deprecated(message = "Use overload method", replaceWith = ReplaceWith(expression = "AXSCall { changePassword(newPassword).executeAsync().toRequest() }", imports = ["com.belrelia.sdk.core.networking.AXSCall", "com.belrelia.sdk.core.api.toRequest"]))
    fun changePassword(currentPassword: String, newPassword: String): AXSCall<Unit, AXSChangePasswordError> = AXSCall {
        // currentPassword is ignored. The call runs the single-argument overload and converts its
        // result.
        return@AXSCall changePassword(newPassword).executeAsync().toRequest()
    }

    /**
     * Change password
     *
     * @param newPassword Change to a new password
     *
     */
    fun changePassword(newPassword: String): AXSCall<Unit, AXSChangePasswordError> = AXSCall {
        // Both the user id and the token must be cached. If either is missing, the result is
        // unauthorized with code -1 and no request is made.
        val userId = profile?.userId
        if (userId == null) {
            return@AXSCall AXSRequest(null, AXSChangePasswordError().apply { unauthorized = true }, -1)
        }
        val accToken = accessToken?.accessToken
        if (accToken == null) {
            return@AXSCall AXSRequest(null, AXSChangePasswordError().apply { unauthorized = true }, -1)
        }
        return@AXSCall changePassword(userId, newPassword, accToken).executeAsync().toRequest()
    }

    /**
     * Modify mobile alert settings
     */
    fun changeAlertsState(alerts: List<Communication>): AXSCall<List<Communication>, AXSAuthorizationApiError> = AXSCall {
        val userId = profile?.userId
        if (userId == null) {
            return@AXSCall AXSRequest(null, AXSAuthorizationApiError().apply { unauthorized = true }, -1)
        }
        // The API result is wrapped in a nested AXSCall. Its data is cast with as?, so data of any
        // other type becomes null while the error and code pass through.
        return@AXSCall AXSCall { userApiProvider().changeAlertsState(userId, alerts) }.executeAsync().run {
            AXSRequest(data as? List<Communication>, error, responseCode)
        }
    }

    /**
     * Load communication preferences of the current user
     */
    fun getCommunications(): AXSCall<List<CommunicationsInfo>, AXSAuthorizationApiError> = AXSCall {
        // With a known user id, the API's result is returned directly. Otherwise control falls
        // through to the unauthorized result with code -1.
        profile?.userId?.let {
            return@AXSCall userApiProvider().getCommunications(it)
        }
        val errorObject = AXSAuthorizationApiError().apply {
            unauthorized = true
        }
        AXSRequest(data = null, error = errorObject, responseCode =  -1)
    }

    /**
     * Update communication preferences of the current user
     */
    fun setCommunications(communicationPrefs: String): AXSCall<List<CommunicationsInfo>, AXSAuthorizationApiError> = AXSCall {
        // Same guard as getCommunications. The preferences string is passed to the API unchanged.
        profile?.userId?.let {
            return@AXSCall userApiProvider().setCommunications(it, communicationPrefs)
        }
        val errorObject = AXSAuthorizationApiError().apply {
            unauthorized = true
        }
        AXSRequest(data = null, error = errorObject, responseCode =  -1)
    }

    /**
     * Connect facebook account, and save profile changes
     *
     */
    fun connectFacebook(userId: String): AXSCall<UserPreference, AXSAuthorizationApiError> = AXSCall {
        // Sets the facebook entry on the profile read from the cache, then saves it through
        // saveUserProfile. That call re-caches the server's copy only on success.
        return@AXSCall profile?.let {
            // Any existing social data is kept. Only the facebook entry is replaced by a new one
            // holding the given id and marked active.
            it.social = (it.social ?: UserPreference.Social()).apply {
                facebook = UserPreference.Social.Facebook().apply {
                    id = userId
                    active = true
                }
            }
            saveUserProfile(it).execute().toRequest()
        } ?: AXSRequest(null, unauthorized, 0)
    }

    /**
     * Disconnect facebook, and save profile changes
     */
    fun disconnectFacebook(): AXSCall<UserPreference, AXSAuthorizationApiError> = AXSCall {
        profile?.let {
            // With no social data there is nothing to disconnect. The profile is returned as a
            // success with code 0 and no request is made.
            if (it.social == null) {
                return@AXSCall AXSRequest(it, null, 0)
            }
            saveUserProfile(it.apply {
                // Only the active flag is cleared; the stored facebook id stays on the profile.
                social?.facebook?.active = false
            }).execute().toRequest()
        } ?: AXSRequest(null, unauthorized, 0)
    }

    /**
     * Create password after social login (without changing current password)
     *
     * @param password
     */
    fun setPassword(password: String): AXSCall<Unit, AXSChangePasswordError> = AXSCall {

        // Both the user id and the token are required. If either is missing, the result is
        // unauthorized with code -1.
        val userId = profile?.userId
        val accToken = accessToken?.accessToken
        if (userId != null && accToken != null) {
            // userId is passed as both the first and second arguments of createPassword.
            return@AXSCall userApiProvider().createPassword(userId, userId, password, accToken)
        }
        return@AXSCall AXSRequest(null, AXSChangePasswordError().apply {
            unauthorized = true
        }, -1)
    }

    /**
     * Needs both a cached token and a profile; the profile's email is sent with the request. If
     * either is missing, the result is unauthorized with code 0.
     */
    fun getRecentTransferredContactList(memberId: Long, region: LocalesRepository.RegionData):
            AXSCall<List<AXSRecentContact>, AXSAuthorizationApiError> = AXSCall {
        (accessToken?.accessToken)?.let { accessToken ->
            return@AXSCall profile?.let {
                userApiProvider().getRecentTransferredContactList(it.email, accessToken, memberId,
                    region)
            } ?: AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)

        } ?: AXSRequest(null, AXSAuthorizationApiError().with { unauthorized = true }, 0)
    }

    /**
     * Save covid order acceptance for later, for backend update. You need to call [UserRepository.saveCovidAgreement]
     * when network is avialable
     *
     * @see [CovidManager]
     */
    fun scheduleCovidAgreementSave(order: AXSOrder, timestamp: Long) {
        // The value returned by CovidManager becomes the cached profile. The backend hears of the
        // agreement only when saveCovidAgreement is called.
        profile = covidSavingManagerProvider().scheduleCovidAgreementSaving(order, timestamp)
    }

    /**
     * Save covid order acceptance for later, for backend update. You need to call [UserRepository.saveCovidAgreement]
     * when network is avialable
     *
     * @see [CovidManager]
     */
    fun scheduleCovidAgreementSave(user: User, timestamp: Long) {
        // Same as the order overload, but scheduled from a FlashSeats user.
        profile = covidSavingManagerProvider().scheduleCovidAgreementSaving(user, timestamp)
    }

    /**
     * Save feature flag in backend, that user already accepted covid agreement
     *
     */
    fun saveCovidAgreement(key: String, regionId: String, timestamp: Long): AXSCall<Unit,
            AXSAuthorizationApiError> = AXSCall {
        // Sends the agreement as an AdditionalAttribute built from the key, the timestamp as text,
        // the region id and a fixed last argument. Without a profile the result is unauthorized
        // with code -1.
        profile?.let {
            userApiProvider().saveCovidAgreement(it.email, AdditionalAttribute(
                key,
                timestamp.toString(),
                regionId,
                2019
            ))
        } ?: run {
            AXSRequest(null, unauthorized, -1)
        }
    }

    /**
     * Clear all cached user data
     * @see CacheManager
     */
    fun signOut() {
        // Clears the cache first, then the identity link, then cookies. Each step runs regardless
        // of the others.
        cacheManagerProvider().apply {
            clear()
        }
        identityRepositoryProvider().apply {
            unlinkIdentity()
        }
        cookieManagerProvider().apply {
            clear()
        }
    }

    /**
     * Change user password
     *
     * @param userId current user id
     * @param newPassword new password
     * @param accessToken user access token, necessary for autherization
     */
    internal fun changePassword(
        userId: String,
        newPassword: String,
        accessToken: String?
    ): AXSCall<Unit, AXSChangePasswordError> = AXSCall {
        // Passes the arguments straight through; the token may be null here.
        userApiProvider().changePassword(userId, newPassword, accessToken)
    }

    /**
     * Get user preferences
     *
     * @param accessToken
     */
    internal fun loadUserProfile(
        accessToken: String?
    ): AXSCall<UserPreference, AXSAuthorizationApiError> = AXSCall {
        // A null token is passed through as is.
        userApiProvider().getUserPreferences(accessToken)
    }


    /**
     * Get fs@ user ids from user preference
     */
    internal fun getFlashUsersIds(userPreference: UserPreference): ArrayList<FlashSeatsInfo> {
        // Builds one FlashSeatsInfo per pair of member id and region id by merging attributes.
        // Category 2 supplies the mobile id and category 3 the token; all other categories are
        // ignored.
        val fsUserIds = arrayListOf<FlashSeatsInfo>()
        userPreference.run {
            additionalUserAttributes.forEach {
                when (it.category) {
                    // member id -> mobile id
                    2 -> {
                        // Key and value are parsed with toLong, so a non-numeric attribute throws
                        // NumberFormatException out of this method.
                        val id = it.key.toLong()
                        val mobileId = it.value.toLong()
                        val regionId = it.regionId
                        // If an entry for the same member and region already exists, for example
                        // one created by a category 3 attribute, its mobileId is filled in.
                        // Otherwise a new entry is added.
                        fsUserIds.find { fs ->
                            fs.memberId == id && fs.regionId == regionId
                        }?.let { member ->
                            member.mobileId = mobileId
                        } ?: fsUserIds.add(FlashSeatsInfo(id, mobileId, regionId))
                    }
                    // member id -> token
                    3 -> {
                        // For example, (3, "42", "tok", R1) followed by (2, "42", "900", R1) gives
                        // one entry with memberId 42, mobileId 900 and token tok. Member 42 in
                        // another region gets a separate entry.
                        val id = it.key.toLong()
                        val token = it.value
                        val regionId = it.regionId
                        fsUserIds.find { fs ->
                            fs.memberId == id && fs.regionId == regionId
                        }?.let { member ->
                            member.token = token
                        } ?: fsUserIds.add(FlashSeatsInfo(id, -1L, regionId, token))
                    }
                }
            }
        }
        return fsUserIds
    }

    /**
     * Loads Flash users using ids provided in user preference attributes
     *
     */
    internal fun loadLinkedFlashUsers(userPreference: UserPreference):
            AXSCall<List<FlashSeatsMember>, AXSAuthorizationApiError> = AXSCall {
        // The ids are derived again from the given profile, not from the cached one.
        val fsIds = getFlashUsersIds(userPreference)
        return@AXSCall authRepositoryProvider().getFlashAccounts(fsIds).execute().run {
            data.let { response ->
                response?.getMembers(fsIds)
            }.let {
                when (it) {
                    // When the response has no data or getMembers returns null, the result carries
                    // no data. Both branches pass on the call's error and code.
                    null -> AXSRequest(null, error, responseCode)
                    else -> AXSRequest(it, error, responseCode)
                }
            }
        }
    }

    /**
     * Save user preferences
     *
     * @param accessToken
     */
    internal fun saveUserProfile(
        accessToken: String?,
        profile: UserPreference
    ): AXSCall<UserPreference, AXSAuthorizationApiError> = AXSCall {
        // The barcode stored in UserPreference is sent along with every profile save.
        userApiProvider().saveUserPreferences(accessToken, profile, UserPreference.getSavedBarCode())
    }

    /**
     * Save user related data
     */
    internal fun saveUserData(profile: UserPreference, flashUsers: List<FlashSeatsMember>, accessToken: AccessToken) {
        // The token goes to the cookie first, then the token and profile to the cache. After that,
        // the linked users are replaced wholesale and a default is chosen.
        cookieManagerProvider().saveTokenToCookie(accessToken, profile)
        cacheManagerProvider().accessToken = accessToken
        cacheManagerProvider().userProfile = profile
        patchFSUsersData(profile, flashUsers)
    }

    /**
     * Patch user fs needed part
     * @param patchFsMemberIds null indicate that whole users list should be patched
     */
    private fun patchFSUsersData(profile: UserPreference, flashUsers: List<FlashSeatsMember>,
                                 patchFsMemberIds: List<Long>? = null) {
        // A null id list means the fetched accounts replace the cached linked list entirely.
        if (patchFsMemberIds == null) {
            cacheManagerProvider().linkedFlashUsers =
                ArrayList(flashUsers.map { it.asUser() })
        } else {
            // Only fetched members whose ids were requested are applied. Cached users with those
            // ids are dropped and the patched users are appended after the rest. Example: cached
            // [1,2,3], ids [2,4], fetched [2,4] gives [1,3,2,4].
            val usersPatch = flashUsers.filter {
                patchFsMemberIds.contains(it.memberId)
            }.map {
                it.asUser()
            }
            val usersStable = cacheManagerProvider().linkedFlashUsers?.let {
                it.filter { user ->
                    !patchFsMemberIds.contains(user.memberId)
                }
            } ?: listOf()
            cacheManagerProvider().linkedFlashUsers = ArrayList<User>().apply {
                addAll(usersStable)
                addAll(usersPatch)
            }
        }
        // select suitable default fs@ to be used later in API request
        val flashLinkedFiltered = cacheManagerProvider().linkedFlashUsers?.let { linkedFs ->
            selectSuitableFlashUser(linkedFs, profile.email, localesRepositoryProvider().regionId)
        }
        // The default is recomputed after every patch. It is null when no linked list is cached.
        cacheManagerProvider().linkedFlashUser = flashLinkedFiltered
    }

    /**
     * Each user scores 0 to 2: one point for a matching email and one for the current region.
     * maxBy keeps the first user with the highest score, so a user matching only by email and one
     * matching only by region tie, and the earlier one wins.
     */
    private fun selectSuitableFlashUser(users: List<User>, targetEmail: String, targetRegionId: String): User? {
        return users.run {
            maxBy {
                (if (it.email == targetEmail) 1 else 0) + (if (it.regionId == targetRegionId) 1 else 0)
            }
        }
    }

    /**
     * Draws white initials on a transparent square ARGB bitmap, 512 pixels by default, with the
     * text size set to 35% of the side.
     */
    private fun getUserProfileImage(profile: UserPreference, size: Int = 512): Bitmap {
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            with(Paint()) {
                isAntiAlias = true
                color = android.graphics.Color.WHITE
                textSize = size * 0.35f
                isFakeBoldText = true
                // Takes the first character of the first name and the last name, skipping blank
                // names, and uppercases them in the default locale. If both names are blank, the
                // text is empty and the bitmap stays transparent.
                val text = ("" + (if (profile.firstName.isBlank()) "" else profile.firstName.first()) + if (profile.lastName.isBlank()) "" else profile.lastName.first()).toUpperCase(Locale.getDefault())
                val bounds = Rect().apply { getTextBounds(text, 0, text.length, this) }
                // Subtracting bounds.left and bounds.bottom converts the ink box, measured from
                // the baseline origin, into drawing coordinates. Example: size 512, width 200,
                // left 10 gives x = 156 - 10 = 146.
                canvas.drawText(
                    text,
                    (size - bounds.width()) / 2f - bounds.left * 1.0f,
                    (size + bounds.height()) / 2f - bounds.bottom * 1.0f,
                    this
                )
            }
            // Returns from the whole function out of the apply block, handing back the drawn
            // bitmap.
            return this
        }
    }

    /**
     * Copies the identity and region fields into a new User, the type kept in the cached linked
     * list.
     */
    private fun FlashSeatsMember.asUser(): User {
        val newUser = User()
        newUser.email = this@asUser.email
        newUser.mobileId = this@asUser.mobileId
        newUser.memberId = this@asUser.memberId
        newUser.token = this@asUser.token
        newUser.firstName = this@asUser.firstName
        newUser.lastName = this@asUser.lastName
        newUser.regionId = this@asUser.regionId
        return newUser
    }
}
