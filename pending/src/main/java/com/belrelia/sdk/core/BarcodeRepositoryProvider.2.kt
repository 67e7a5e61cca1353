package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.barcode.BarcodeRepository

/**
 * Reads the repository from AXSSDK.Modules on every call, so callers get the current instance.
 */
internal object BarcodeRepositoryProvider : () -> BarcodeRepository {
    override fun invoke(): BarcodeRepository {
        return AXSSDK.Modules.Repositories.barcode
    }
}
