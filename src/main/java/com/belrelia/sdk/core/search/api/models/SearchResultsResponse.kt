package com.belrelia.sdk.core.search.api.models

import com.belrelia.sdk.core.search.models.SearchResult
import com.google.gson.annotations.SerializedName

/**
 * Body of the suggested search: the suggestions of every category.
 */
data class SearchResultsResponse(
    @SerializedName("results") val results: List<SearchResult>?
)
