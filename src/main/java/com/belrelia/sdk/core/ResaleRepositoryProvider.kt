/*
 * Supplies the resale repository from AXSSDK.Modules.Repositories, reading it again on every
 * invocation.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.resale.ResaleRepository

internal object ResaleRepositoryProvider : () -> ResaleRepository {
    override fun invoke(): ResaleRepository {
        return AXSSDK.Modules.Repositories.resale
    }
}
