/*
 * Each call builds a new CookieManager and passes it no arguments.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.user.CookieManager

/**
 * Factory for [CookieManager].
 */
internal object CookieManagerFactory : () -> CookieManager {
    override fun invoke(): CookieManager = CookieManager()
}
