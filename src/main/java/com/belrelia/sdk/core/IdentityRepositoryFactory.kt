/*
 * Builds a new identity repository per call from references to the identity API, cache and device
 * managers, and SDK config.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.identity.IdentityRepository

internal object IdentityRepositoryFactory : () -> IdentityRepository {
    override fun invoke() = IdentityRepository(
        identityApiProvider = AXSSDK.Modules.Api::identity,
        cacheManagerProvider = AXSSDK.Modules.Managers::cache,
        deviceManagerProvider = AXSSDK.Modules.Managers::device,
        sdkConfigProvider = AXSSDK::config
    )
}
