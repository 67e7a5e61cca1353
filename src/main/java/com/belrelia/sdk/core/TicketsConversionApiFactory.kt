/*
 * Builds a new TicketsConversionApi from whichever delegate the caller passes in, so choosing the
 * delegate stays with the caller.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.user.tickets.TicketsConversionApi

/**
 * Factory for [TicketsConversionApi].
 */
internal object TicketsConversionApiFactory : (AxsApiDelegate) -> TicketsConversionApi {
    override fun invoke(delegate: AxsApiDelegate): TicketsConversionApi = TicketsConversionApi(delegate)
}
