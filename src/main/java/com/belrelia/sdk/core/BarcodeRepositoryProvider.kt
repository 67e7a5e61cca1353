package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.barcode.BarcodeRepository

/**
 * Needs the user repository and the covid and barcode generator managers, all passed as
 * references.
 *
 * Each call builds a new repository; the SDK keeps the one it builds first as its shared
 * instance, AXSSDK.Modules.Repositories.barcode, which callers that want the current instance read.
 */
internal object BarcodeRepositoryProvider : () -> BarcodeRepository {
    override fun invoke(): BarcodeRepository =
        BarcodeRepository(AXSSDK.Modules.Repositories::user,
            AXSSDK.Modules.Managers::covid,
            AXSSDK.Modules.Managers::barcodeGenerator)
}
