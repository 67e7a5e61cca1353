package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.artists.ArtistsRepository

/**
 * Gets the API through a reference, so it is looked up on use.
 *
 * Each call builds a new repository; the SDK keeps the one it builds first as its shared
 * instance, AXSSDK.Modules.Repositories.artists, which callers that want the current instance read.
 */
internal object ArtistsRepositoryProvider : () -> ArtistsRepository {
    override fun invoke(): ArtistsRepository =
        ArtistsRepository(AXSSDK.Modules.Api::artists)
}
