/*
 * Carries a category search's results, its top results and a total count.
 */
package com.belrelia.sdk.ui.base.data

data class SearchByCategoryResultItem<T>(
    val results: List<T>?,
    val topResult: List<T>?,
    val totalResults: Int
)
