/*
 * Wraps the client-config request in an AXSCall. The api is read inside the block, so the provider
 * runs whenever that block executes, not when the repository is built.
 */
package com.belrelia.sdk.core.api.configs

import com.belrelia.sdk.core.models.flashseats.ClientConfigsResponse
import com.belrelia.sdk.core.networking.AXSApiError
import com.belrelia.sdk.core.networking.AXSCall

class ClientConfigsRepository(
    private val apiProvider: () -> ClientConfigsApi
) {

    fun fetchClientConfigs(): AXSCall<ClientConfigsResponse, AXSApiError> =  AXSCall {
        return@AXSCall api.getClientConfigs()
    }

    private val api
        get() = apiProvider.invoke()
}
