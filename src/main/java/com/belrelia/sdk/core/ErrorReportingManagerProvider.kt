/*
 * Each call creates an error reporting manager from references to the errors API, cache manager,
 * SDK config and user repository, so none is read here.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.tracking.exceptions.ErrorReportingManager

internal object ErrorReportingManagerProvider : () -> ErrorReportingManager {
    override fun invoke(): ErrorReportingManager =
        ErrorReportingManager(AXSSDK.Modules.Api::errors,
            AXSSDK.Modules.Managers::cache,
            AXSSDK::config,
            AXSSDK.Modules.Repositories::user)
}
