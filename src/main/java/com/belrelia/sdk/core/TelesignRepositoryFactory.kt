/*
 * Builds a new telesign repository per call from the telesign API reference.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.telesign.TelesignRepository

internal object TelesignRepositoryFactory : () -> TelesignRepository {
    override fun invoke() = TelesignRepository(
        apiProvider = AXSSDK.Modules.Api::telesign
    )
}
