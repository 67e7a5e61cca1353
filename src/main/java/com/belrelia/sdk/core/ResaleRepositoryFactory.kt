/*
 * Builds a new resale repository per call from the resale API and user repository references.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.resale.ResaleRepository

internal object ResaleRepositoryFactory : () -> ResaleRepository {
    override fun invoke() = ResaleRepository(
        apiProvider = AXSSDK.Modules.Api::resale,
        userRepositoryProvider = AXSSDK.Modules.Repositories::user

    )
}
