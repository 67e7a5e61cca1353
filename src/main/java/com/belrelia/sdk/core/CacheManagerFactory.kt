package com.belrelia.sdk.core

import com.belrelia.sdk.core.cache.CacheManager

/**
 * Factory for [CacheManager] bound to the application context.
 */
internal object CacheManagerFactory : () -> CacheManager {
    /**
     * Uses the application context rather than a shorter-lived one.
     */
    override fun invoke(): CacheManager = CacheManager(AXSSDK.appContext)
}
