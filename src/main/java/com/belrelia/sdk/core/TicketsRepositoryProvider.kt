/*
 * Builds a tickets repository from references to the SDK's user repository, its cache and
 * notification managers, and its order history, tickets, listing and conversion APIs.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.tickets.TicketsRepository

/**
 * Provides a [TicketsRepository] wired to the SDK modules
 */
internal object TicketsRepositoryProvider : (() -> TicketsRepository) {
    /**
     * These are bound property references, so each dependency is read from AXSSDK.Modules only
     * when the repository invokes it.
     */
    override fun invoke(): TicketsRepository = TicketsRepository(
        userRepositoryProvider = AXSSDK.Modules.Repositories::user,
        cacheManagerProvider = AXSSDK.Modules.Managers::cache,
        orderHistoryApiProvider = AXSSDK.Modules.Api::orderHistory,
        ticketsApiProvider = AXSSDK.Modules.Api::tickets,
        listingApiProvider = AXSSDK.Modules.Api::listing,
        conversionApiProvider = AXSSDK.Modules.Api::ticketsConversion,
        notificationManagerProvider = AXSSDK.Modules.Managers::notificationScheduler
    )
}
