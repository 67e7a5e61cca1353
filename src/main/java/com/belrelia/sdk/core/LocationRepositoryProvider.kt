/*
 * Function object that returns AXSSDK.Modules.Repositories.location, reading the property afresh
 * on every call.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.location.LocationRepository

internal object LocationRepositoryProvider : () -> LocationRepository {
    override fun invoke(): LocationRepository {
        return AXSSDK.Modules.Repositories.location
    }
}
