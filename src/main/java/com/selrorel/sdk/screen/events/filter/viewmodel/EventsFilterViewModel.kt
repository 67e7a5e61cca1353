/*
 * Immutable state with a loading flag and the dates chosen as filters.
 */
package com.selrorel.sdk.screen.events.filter.viewmodel

import java.util.Date

data class EventsFilterViewModel(
    val isLoading: Boolean,
    val filterSelectedDateList: List<Date>
)
