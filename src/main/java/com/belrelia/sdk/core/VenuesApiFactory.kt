/*
 * As a function type, this object can be passed wherever a builder from AxsApiDelegate to
 * VenuesApi is expected.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.content.venues.VenuesApi

/**
 * Factory for [VenuesApi].
 */
internal object VenuesApiFactory : (AxsApiDelegate) -> VenuesApi {
    override fun invoke(delegate: AxsApiDelegate): VenuesApi = VenuesApi(delegate)
}
