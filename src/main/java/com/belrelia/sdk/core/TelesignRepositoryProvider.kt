/*
 * Supplies the telesign repository from AXSSDK.Modules.Repositories each time it is invoked.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.telesign.TelesignRepository

internal object TelesignRepositoryProvider : () -> TelesignRepository {
    override fun invoke(): TelesignRepository {
        return AXSSDK.Modules.Repositories.telesign
    }
}
