/*
 * Builds a new search repository per call from the search API reference.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.api.search.SearchRepository

internal object SearchRepositoryFactory : () -> SearchRepository {
    override fun invoke() = SearchRepository(
        apiProvider = AXSSDK.Modules.Api::search

    )
}
