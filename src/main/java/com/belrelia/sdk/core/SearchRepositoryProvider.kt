/*
 * Function object returning AXSSDK.Modules.Repositories.search, with no caching between calls.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.search.SearchRepository

internal object SearchRepositoryProvider : () -> SearchRepository {
    override fun invoke(): SearchRepository {
        return AXSSDK.Modules.Repositories.search
    }
}
