package com.belrelia.sdk.core

import androidx.work.WorkManager

import com.belrelia.sdk.core.utils.covid.CovidManager

/**
 * Factory for [CovidManager]. Supplies the work manager together with the locale
 * repository, user repository and config as property references.
 */
internal object CovidManagerFactory : () -> CovidManager {
    override fun invoke(): CovidManager {
        // The work manager is fetched with the application context when the factory runs.
        val workManager = WorkManager.getInstance(AXSSDK.appContext)
        // The repositories and config are passed as references, so they are resolved only when the
        // manager reads them.
        return CovidManager(
            workManager,
            AXSSDK.Modules.Repositories::locales,
            AXSSDK.Modules.Repositories::user,
            AXSSDK::config,
        )
    }
}
