package com.belrelia.sdk.core

import com.belrelia.sdk.core.utils.covid.CovidUIManager

/**
 * Factory for [CovidUIManager]. Supplies the covid manager and user repository
 * as property references.
 */
internal object CovidUIManagerFactory : () -> CovidUIManager {
    /**
     * References let the covid manager and user repository resolve lazily rather than at
     * construction.
     */
    override fun invoke(): CovidUIManager = CovidUIManager(
        AXSSDK.Modules.Managers::covid,
        AXSSDK.Modules.Repositories::user,
    )
}
