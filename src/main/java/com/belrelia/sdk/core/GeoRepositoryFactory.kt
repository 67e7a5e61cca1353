/*
 * Builds a new geographical repository per call, passing the geo API and user repository as
 * references.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.geography.GeographicalRepository

internal object GeoRepositoryFactory : () -> GeographicalRepository {
    override fun invoke() = GeographicalRepository(
        geoApiProvider = AXSSDK.Modules.Api::geo,
        userRepoProvider = AXSSDK.Modules.Repositories::user
    )
}
