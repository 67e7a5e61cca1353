/*
 * Runs order history and user profile loads as tasks that share one cancellation signal. Each
 * reload starts a load on the view model's scope. cancelAll posts to the shared signal, and each
 * Task observes it and cancels its own load. The remaining properties read through to the tickets
 * repository's cached order history.
 */
package com.belrelia.sdk.ui.base.data.models

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.api.user.tickets.TicketsRepository
import com.belrelia.sdk.core.models.AXSOrderHistory
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.observeLater

class AppViewModel(
    private val userRepository: UserRepository = AXSSDK.user,
    private val ticketsRepository: TicketsRepository = AXSSDK.user.tickets
): BaseViewModel() {
    // Cancels its running load whenever a value is posted to cancellation
    inner class Task<T>(value: T?, cancellation: AppLiveData<Unit>): LoadableLiveData<T>(value) {
        /**
         * The observer is registered with the enclosing view model as owner, which is why Task is
         * an inner class.
         */
        init {
            cancellation.observeLater(this@AppViewModel) {
                cancel(null)
            }
        }
    }

    private val cancellation = AppLiveData(Unit)

    val orderHistoryTask = Task<AXSOrderHistory>(null, cancellation)
    fun isOrderHistoryLoading() = ticketsRepository.isOrderHistoryLoading
    fun reloadOrderHistory(allowCache: Boolean = false, forceReload: Boolean = true) {
        // With allowCache, non-null cached data is returned as is. Otherwise, or when the cache
        // holds null, the update request runs.
        orderHistoryTask.load(scope, forceReload) {
            (if (allowCache) ticketsRepository.cachedOrderHistory.data else null)
                ?: ticketsRepository.updateOrderHistory().executeAsync().data
        }
    }

    val userProfileTask = Task<Unit>(null, cancellation)
    fun reloadUserProfile() {
        userProfileTask.load(scope, true) {
            // The let with an empty block drops the request result, so the block yields Unit to
            // match the Unit task.
            userRepository.reloadUserProfile().executeAsync().let { }
        }
    }

    val orderHistory get() = ticketsRepository.cachedOrderHistory.data
    val upcomingEvent get() = orderHistory?.upcomingEvent

    fun cancelAll() {
        cancellation.postValue(Unit)
    }
}
