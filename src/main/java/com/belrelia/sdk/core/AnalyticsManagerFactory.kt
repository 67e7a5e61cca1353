package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.tracking.analytics.AnalyticsManager

/**
 * Factory for [AnalyticsManager]. Dependencies are passed as property references
 * so they are resolved lazily by the manager.
 */
internal object AnalyticsManagerFactory : () -> AnalyticsManager {
    /**
     * Property references defer reading the modules, so construction does not need them ready yet.
     */
    override fun invoke(): AnalyticsManager = AnalyticsManager(
        AXSSDK.Modules.Api::analytics,
        AXSSDK.Modules.Repositories::user,
        AXSSDK::config,
        AXSSDK.Modules.Managers::cache,
    )
}
