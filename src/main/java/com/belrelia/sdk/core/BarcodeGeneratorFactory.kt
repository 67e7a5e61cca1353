package com.belrelia.sdk.core

import com.belrelia.sdk.core.utils.BarcodeGenerator

/**
 * Factory for [BarcodeGenerator]. The short client ID is read from the current
 * config each time the generator asks for it.
 */
internal object BarcodeGeneratorFactory : () -> BarcodeGenerator {
    /**
     * The lambda re-reads config each time, so config changes reach existing generators.
     */
    override fun invoke(): BarcodeGenerator = BarcodeGenerator { AXSSDK.config.shortClientId }
}
