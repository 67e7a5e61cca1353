/*
 * Supplies the locales repository from AXSSDK.Modules.Repositories each time it is invoked,
 * holding no state.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.managers.locale.LocalesRepository

internal object LocalesRepositoryProvider : () -> LocalesRepository {
    override fun invoke(): LocalesRepository {
        return AXSSDK.Modules.Repositories.locales
    }
}
