package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.events.EventsRepository

/**
 * Passes the events API as a reference, read on use.
 */
internal object EventsRepositoryProvider : () -> EventsRepository {
    override fun invoke(): EventsRepository =
        EventsRepository(AXSSDK.Modules.Api::events)
}
