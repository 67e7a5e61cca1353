package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.content.artists.ArtistsRepository

/**
 * Provides the shared [ArtistsRepository] of the SDK modules
 */
internal object ArtistsRepositoryProvider : (() -> ArtistsRepository) {
    /**
     * Hands back the single shared instance, unlike providers that construct a new repository per
     * call.
     */
    override fun invoke(): ArtistsRepository = AXSSDK.Modules.Repositories.artists
}
