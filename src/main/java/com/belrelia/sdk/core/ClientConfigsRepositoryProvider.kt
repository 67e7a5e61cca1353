/*
 * Each call creates a new client configs repository over a reference to the client configs API.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.configs.ClientConfigsRepository

internal object ClientConfigsRepositoryProvider : () -> ClientConfigsRepository {
    override fun invoke(): ClientConfigsRepository =
        ClientConfigsRepository(AXSSDK.Modules.Api::clientConfigs)
}
