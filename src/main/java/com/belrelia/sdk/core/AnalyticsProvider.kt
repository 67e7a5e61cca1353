/*
 * Returns, on each call, the analytics manager held in the SDK's module registry.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.tracking.analytics.AnalyticsManager

internal object AnalyticsProvider : (() -> AnalyticsManager) {
    override fun invoke(): AnalyticsManager = AXSSDK.Modules.Managers.analytics
}
