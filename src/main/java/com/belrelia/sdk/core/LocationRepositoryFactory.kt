/*
 * Builds a new location repository per call from the location API reference.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.location.LocationRepository

internal object LocationRepositoryFactory : () -> LocationRepository {
    override fun invoke() = LocationRepository(
        apiProvider = AXSSDK.Modules.Api::location
    )
}
