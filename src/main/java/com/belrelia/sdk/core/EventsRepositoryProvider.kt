package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.events.EventsRepository

/**
 * Passes the events API as a reference, read on use.
 *
 * Each call builds a new repository; the SDK keeps the one it builds first as its shared
 * instance, AXSSDK.Modules.Repositories.events, which callers that want the current instance read.
 */
internal object EventsRepositoryProvider : () -> EventsRepository {
    override fun invoke(): EventsRepository =
        EventsRepository(AXSSDK.Modules.Api::events)
}
