/*
 * Acts as a no-argument function that reads the geo repository from AXSSDK.Modules.Repositories on
 * each call and keeps no reference itself.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.geography.GeographicalRepository

internal object GeographicalRepositoryProvider : () -> GeographicalRepository {
    override fun invoke(): GeographicalRepository {
        return AXSSDK.Modules.Repositories.geo
    }
}
