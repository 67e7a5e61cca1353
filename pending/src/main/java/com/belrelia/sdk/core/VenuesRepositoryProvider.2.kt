package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.venues.VenuesRepository

/**
 * Reads the repository from AXSSDK.Modules on every call, so callers get the current instance.
 */
internal object VenuesRepositoryProvider : () -> VenuesRepository {
    override fun invoke(): VenuesRepository {
        return AXSSDK.Modules.Repositories.venues
    }
}
