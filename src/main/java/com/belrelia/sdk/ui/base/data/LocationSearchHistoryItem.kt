/*
 * Pairs a searched location with a Long id as one history entry.
 */
package com.belrelia.sdk.ui.base.data

import com.belrelia.sdk.core.location.models.Location

data class LocationSearchHistoryItem(
    val location: Location,
    val id: Long
)
