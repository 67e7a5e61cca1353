package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.resale.ResaleRepository

internal object ResaleRepositoryFactory : () -> ResaleRepository {
    /**
     * Each invoke creates a new instance; the resale API and user repository are read through
     * references.
     */
    override fun invoke() = ResaleRepository(
        resaleApi = AXSSDK.Modules.Api::resale,
        userRepository = AXSSDK.Modules.Repositories::user

    )
}
