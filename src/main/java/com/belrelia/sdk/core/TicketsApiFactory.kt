/*
 * Maps the AxsApiDelegate a caller supplies to a new TicketsApi; the factory object itself keeps
 * no state.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.AxsApiDelegate
import com.belrelia.sdk.core.api.user.tickets.TicketsApi

/**
 * Factory for [TicketsApi].
 */
internal object TicketsApiFactory : (AxsApiDelegate) -> TicketsApi {
    override fun invoke(delegate: AxsApiDelegate): TicketsApi = TicketsApi(delegate)
}
