/*
 * Builds a new locales repository per call, wired to the locales API reference.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.managers.locale.LocalesRepository

internal object LocalesRepositoryFactory : () -> LocalesRepository {
    override fun invoke() = LocalesRepository(
        localesApiProvider = AXSSDK.Modules.Api::locales
    )
}
