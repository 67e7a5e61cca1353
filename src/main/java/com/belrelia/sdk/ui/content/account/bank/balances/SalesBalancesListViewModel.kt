/*
 * Loads bank balances for a fixed list of users into a loadable live value, starting on
 * construction. Before the first load, every user appears without an amount. Each reload keeps
 * only US and UK users and fetches their balances concurrently. It then publishes either every
 * entry with its balance or, if any fetch yields nothing, those users without amounts.
 */
package com.belrelia.sdk.ui.content.account.bank.balances

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.content.account.Account
import kotlinx.coroutines.async

internal class SalesBalancesListViewModel(
    private val users: List<User>,
    private val userRepository: UserRepository = AXSSDK.user
) : BaseViewModel() {

    companion object {
        private val ALLOWED_REGIONS = listOf(LocalesRepository.RegionData.US, LocalesRepository.RegionData.UK)
    }

    /**
     * The initial value includes users from every region, so the first load can shrink the list.
     */
    val balances = LoadableLiveData(users.map { Account.SalesBalance(user = it) })

    init {
        reload()
    }

    fun reload() {
        balances.load(scope) {
            val allowedUsers = users.filter { ALLOWED_REGIONS.contains(it.getRegion()) }
            allowedUsers
                .map {
                    // Every async request is started before any is awaited, so the lookups run in
                    // parallel inside the load scope.
                    Account.SalesBalance(user = it) to async {
                        userRepository.bank.getAccountBalance(it).data
                    }
                }
                .mapNotNull {
                    // Awaits in list order, and a null balance drops that entry; for example, with
                    // 3 allowed users and one null, 2 entries remain.
                    it.second.await()?.let { balance ->
                        it.first.balance = balance
                        it.first
                    }
                }
                // Falls back to entries without amounts when any balance lookup returned nothing
                .takeIf { it.size == allowedUsers.size }
                ?: allowedUsers.map { Account.SalesBalance(user = it) }
        }
    }
}
