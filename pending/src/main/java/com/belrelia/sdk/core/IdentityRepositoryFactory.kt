package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.identity.IdentityRepository

internal object IdentityRepositoryFactory : () -> IdentityRepository {
    /**
     * Dependencies, including config, are passed as references rather than values, so the
     * repository sees whatever AXSSDK holds at use time.
     */
    override fun invoke() = IdentityRepository(
        apiIdentity = AXSSDK.Modules.Api::identity,
        managerIdentityCache = AXSSDK.Modules.Managers::cache,
        managerIdentityDevice = AXSSDK.Modules.Managers::device,
        config = AXSSDK::config
    )
}
