/*
 * Function object that returns AXSSDK.Modules.Repositories.identity, looking it up again on every
 * invocation.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.identity.IdentityRepository

internal object IdentityRepositoryProvider : () -> IdentityRepository {
    override fun invoke(): IdentityRepository {
        return AXSSDK.Modules.Repositories.identity
    }
}
