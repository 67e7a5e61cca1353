package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.tickets.TicketsRepository

/**
 * Provides a [TicketsRepository] wired to the SDK modules
 */
internal object TicketsRepositoryProvider : (() -> TicketsRepository) {
    /**
     * Each dependency is a function reference, so the module is looked up on every call rather
     * than captured here, and each invoke builds a new repository.
     */
    override fun invoke(): TicketsRepository = TicketsRepository(
        userRepository = AXSSDK.Modules.Repositories::user,
        cacheManager = AXSSDK.Modules.Managers::cache,
        orderHistoryApi = AXSSDK.Modules.Api::orderHistory,
        ticketsApi = AXSSDK.Modules.Api::tickets,
        listingApi = AXSSDK.Modules.Api::listing,
        ticketsConversionApi = AXSSDK.Modules.Api::ticketsConversion,
        notificationScheduler = AXSSDK.Modules.Managers::notificationScheduler
    )
}
