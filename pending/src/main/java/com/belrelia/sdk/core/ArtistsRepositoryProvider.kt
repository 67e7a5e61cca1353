package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.artists.ArtistsRepository

/**
 * Gets the API through a reference, so it is looked up on use.
 */
internal object ArtistsRepositoryProvider : () -> ArtistsRepository {
    override fun invoke(): ArtistsRepository =
        ArtistsRepository(AXSSDK.Modules.Api::artists)
}
