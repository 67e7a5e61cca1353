package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.venues.VenuesRepository

/**
 * Provides a [VenuesRepository] wired to the SDK modules
 *
 * Each call builds a new repository; the SDK keeps the one it builds first as its shared
 * instance, AXSSDK.Modules.Repositories.venues, which callers that want the current instance read.
 */
internal object VenuesRepositoryProvider : (() -> VenuesRepository) {
    /**
     * Each call returns a new repository whose venues API is looked up through the reference on
     * use.
     */
    override fun invoke(): VenuesRepository = VenuesRepository(
        apiProvider = AXSSDK.Modules.Api::venues,
    )
}
