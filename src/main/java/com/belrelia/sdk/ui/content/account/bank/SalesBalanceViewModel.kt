/*
 * Loads a user's bank accounts and sales balance into loadable live data, and adds one-off
 * notifications and a manager for editing and deleting accounts. The first load starts at
 * construction, and each action sets a notification and then reloads. Data uses the user's region
 * to decide whether an AccountManager exists. The manager's deletion runs inside a reload, so the
 * account list is fetched again after the attempt.
 */
package com.belrelia.sdk.ui.content.account.bank

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.getUI
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.base.utils.postNotifyObservers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class SalesBalanceViewModel(
    val user: User,

    internal val userRepository: UserRepository = AXSSDK.user,
    localesRepository: LocalesRepository = AXSSDK.locales

): BaseViewModel() {

    val data = LoadableLiveData<Data>()
    val notificationData = AppLiveData<Notification?>()
    val axsUrl = localesRepository.region.axsWebUrl

    init {
        reload()
    }

    fun reload() { reload(null) }

    /**
     * The optional preload runs first, inside the load block. Accounts are then fetched before the
     * balance, and if either response has no data the load returns null; when the accounts fail,
     * the balance is never requested.
     */
    private fun reload(preload: (suspend CoroutineScope.() -> Unit)?)
        = data.load(scope = scope) {
        preload?.invoke(this)

        val bankAccounts = userRepository.bank.getBankAccounts(user).data ?: return@load null
        val balance = userRepository.bank.getAccountBalance(user).data ?: return@load null

        return@load withContext(getUI()) {
            Data(user, balance, bankAccounts)
        }
    }

    fun onCardAddedAction(){
        // The notification is set before reloading, so it is already in place while the new data
        // loads.
        notificationData.value = Notification.AccountAdded
        reload()
    }

    fun onBalanceTransferredAction(){
        notificationData.value = Notification.MoneyTransferred
        reload()
    }

    fun clearNotification() {
        notificationData.value = null
    }

    inner class Data(
        val user: User,
        val balance: Double,
        bankAccounts: List<UserBankAccount>
    ) {
        val isManageable: Boolean
        val manager: AccountManager?

        init {
            // Only the US region makes the data manageable, so for every other region manager
            // stays null.
            isManageable = when (user.getRegion()) {
                LocalesRepository.RegionData.US -> true
                else -> false
            }
            manager = if (isManageable) { AccountManager(user, balance, bankAccounts) } else { null }
        }
    }

    inner class AccountManager(
        val user: User,
        val balance: Double,
        bankAccounts: List<UserBankAccount>
    ){
        val bankAccounts = bankAccounts
        var isEditMode: Boolean = false
            private set

        /**
         * Holds no real value and only signals observers, posted after each change to edit mode or
         * selection so they read the manager's state again.
         */
        val state = AppLiveData<Unit>(Unit)
        /**
         * Holds a single account, so deleteSelectedAccounts removes at most one account.
         */
        internal var selectedAccount: UserBankAccount? = null
        /**
         * A zero or negative balance, such as 0.0, makes canTransfer false.
         */
        val canTransfer = balance > 0.0
        val canDeleteSelected get() = selectedAccount != null
        val hasBankAccounts = bankAccounts.isNotEmpty()

        fun stopEdit() {
            selectedAccount = null
            isEditMode = false
            state.postNotifyObservers()
        }

        fun startEdit() {
            isEditMode = true
            state.postNotifyObservers()
        }

        fun selectAccount(account: UserBankAccount) {
            selectedAccount = account
            state.postNotifyObservers()
        }

        fun isAccountSelected(account: UserBankAccount): Boolean = selectedAccount == account

        fun deleteSelectedAccounts(){
            // Passing the deletion as the preload means the accounts are fetched again whatever
            // the result. A successful reload builds a new Data with a fresh manager, which clears
            // edit mode and the selection.
            reload {
                // A deletion response without data means the removal failed
                val deletionResponseError =  selectedAccount
                    ?.let{ userRepository.bank.deleteBankAccount(user,it).execute() }
                    ?.takeIf { response ->
                        response.data == null
                    }

                // Only a response without data posts AccountRemovalError; with no selected
                // account, nothing is deleted or posted.
                deletionResponseError
                    ?.let { notificationData.postValue(Notification.AccountRemovalError) }

            }
        }
    }

    enum class Notification {
        AccountAdded,
        MoneyTransferred,
        AccountRemovalError
    }
}
