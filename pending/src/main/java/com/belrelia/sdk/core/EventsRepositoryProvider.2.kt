package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.events.EventsRepository

/**
 * Reads the repository from AXSSDK.Modules on every call, so callers get the current instance.
 */
internal object EventsRepositoryProvider : () -> EventsRepository {
    override fun invoke(): EventsRepository {
        return AXSSDK.Modules.Repositories.events
    }
}
