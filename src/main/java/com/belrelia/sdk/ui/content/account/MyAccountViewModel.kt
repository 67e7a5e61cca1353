/*
 * Holds the account screen state: sign-in status, profile with image, linked users from allowed
 * regions, and at most one sales balance. reload fills the loadable data on the view model scope,
 * handing over a balance-less result before the balance request runs. Whenever authState becomes
 * Authorized, reload runs again. Balance failures are sent as a notification, which the screen
 * clears after showing it.
 */
package com.belrelia.sdk.ui.content.account

import android.graphics.Bitmap

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.getUI
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.content.account.Account.GeneralUserInfo
import com.belrelia.sdk.ui.content.account.Account.Notification
import com.belrelia.sdk.ui.content.account.Account.SalesBalance
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.data.getUiPreferences
import com.belrelia.sdk.ui.data.repositories.UiPreferencesRepository

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class MyAccountViewModel(
    private val userRepository: UserRepository = AXSSDK.user,
    uiPreferences: UiPreferencesRepository = Services.getUiPreferences(),
    private val localesRepository: LocalesRepository = AXSSDK.locales,
) : BaseViewModel() {
    data class Data(val authorized: Boolean, val userData: UserData?)
    /**
     * Adds linked users and a balance to the shared profile fields; the balance is set only when
     * there is exactly one linked user and the bank returned an amount.
     */
    class UserData(
        firstName: String,
        lastName: String,
        email: String,
        image: Bitmap?,
        val linkedUsers: List<User>,
        val balance: SalesBalance?,
    ) : GeneralUserInfo(firstName, lastName, email, image) {
        constructor(user: UserPreference,
                    image: Bitmap?,
                    linkedUsers: List<User>,
                    balance: SalesBalance?) : this(user.firstName, user.lastName, user.email, image, linkedUsers, balance)

        /**
         * Reuses name, email and image from an existing UserData, so reloadBalance refreshes the
         * balance without fetching the profile again.
         */
        constructor(user: UserData, linkedUsers: List<User>, balance: SalesBalance?) : this(user.firstName, user.lastName, user.email, user.image, linkedUsers, balance)
    }

    val data = LoadableLiveData<Data>()
    /**
     * When not signed in this starts as Unknown, not Unauthorized; invalidateAuthState later
     * replaces it with the repository's state.
     */
    val authState = AppLiveData(if (userRepository.isAuthorized) AuthorizationState.Authorized else AuthorizationState.Unknown)
    val notificationData = AppLiveData<Notification>()
    val isSpecialThemeCustomized: Boolean = uiPreferences.isSpecialThemeCustomized
    /**
     * Customization is offered only when the region supports it and no special theme is customized
     * yet.
     */
    val isCustomizationSupported = localesRepository.region.isThemeCustomizationSupported && isSpecialThemeCustomized == false

    init {
        reload()
        authState.observe(this) {
            if (it == AuthorizationState.Authorized) reload()
        }
    }

    val helpUrl: String get() = localesRepository.region.helpUrl

    fun invalidateAuthState() {
        // Comparing first means observers see only real changes, so an unchanged Authorized does
        // not trigger another reload.
        if (authState.value != getAuthRepoState()) {
            authState.value = getAuthRepoState()
        }
    }

    fun reload() {
        data.setValue(null)
        data.load(scope) {
            if (!userRepository.isAuthorized) return@load Data(false, null)
            // A signed-in repository is expected to have a profile; a null here throws inside the
            // load.
            val user = userRepository.profile!!
            val userImage = userRepository.profileImage
            val allowedFsUsers = getAllowedFSUsers()
            // The balance is only fetched when there is at most one allowed linked user
            if (allowedFsUsers.size > 1) {
                return@load Data(true, UserData(user, userImage, allowedFsUsers, null))
            }
            // With zero or one linked user, this partial result is handed to update before the
            // balance request, so the profile does not wait on the bank call.
            update(Data(true, UserData(user, userImage, allowedFsUsers, null)))
            val balance = getBalance(allowedFsUsers)
            // An empty list gives a null balance with no error; for example, one US linked user
            // whose balance request returns no data shows LoadBalancesError and keeps a null
            // balance.
            if (allowedFsUsers.isNotEmpty() && balance == null) {
                launch(getUI()) { notify(Notification.LoadBalancesError) }
            }
            Data(true, UserData(user, userImage, allowedFsUsers, balance))
        }
    }

    fun reloadBalance() {
        val user = data.data?.userData ?: return
        // A balance exists only for a single linked user, so with zero or several the state is
        // left as is.
        if (user.linkedUsers.size != 1) return
        data.load(scope) {
            val balance = getBalance(user.linkedUsers)
            if (balance == null) {
                launch(getUI()) { notify(Notification.LoadBalancesError) }
            }
            Data(true, UserData(user, user.linkedUsers, balance))
        }
    }

    private suspend fun getBalance(users: List<User>): SalesBalance? = coroutineScope {
        // Only the first user is queried; an empty list or a missing amount gives null.
        val user = users.firstOrNull() ?: return@coroutineScope null
        val amount = userRepository.bank.getAccountBalance(user).data ?: return@coroutineScope null
        SalesBalance(user, amount)
    }

    private fun getAuthRepoState(): AuthorizationState = if (userRepository.isAuthorized) AuthorizationState.Authorized else AuthorizationState.Unauthorized

    fun getFSUsers(): List<User> = userRepository.linkedFlashUsers ?: arrayListOf()
    /**
     * Keeps linked users whose region is US or UK, in a new list; a null linked list gives an
     * empty result.
     */
    fun getAllowedFSUsers(): List<User> = ArrayList<User>().also { allInternUsers ->
        userRepository.linkedFlashUsers?.filterTo(allInternUsers, {
            getRegion(it) in ALLOWED_REGIONS
        })
    }

    /**
     * postValue lets this be called from background work as well as the UI.
     */
    fun notify(notification: Notification) = notificationData.postValue(notification)
    fun clearNotification() {
        notificationData.value = null
    }

    companion object {
        private val ALLOWED_REGIONS = listOf(
            LocalesRepository.RegionData.US,
            LocalesRepository.RegionData.UK,
        )
    }
}
