package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.venues.VenuesRepository

/**
 * Provides a [VenuesRepository] wired to the SDK modules
 */
internal object VenuesRepositoryProvider : (() -> VenuesRepository) {
    /**
     * Each call returns a new repository whose venues API is looked up through the reference on
     * use.
     */
    override fun invoke(): VenuesRepository = VenuesRepository(
        venuesApi = AXSSDK.Modules.Api::venues,
    )
}
