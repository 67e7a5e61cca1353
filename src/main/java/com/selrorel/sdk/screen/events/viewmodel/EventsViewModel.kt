/*
 * Snapshot of the events screen's state, holding separate loading states and lists for home and
 * attended events, with pagination flags, orientation permission, tab position, new media count,
 * and text-filter and date selections.
 */
package com.selrorel.sdk.screen.events.viewmodel

data class EventsViewModel(
        val homeEventsLoadingState: LoadingState,
        val homeEventList: List<EventViewModel>,
        val attendedLoadingState: LoadingState,
        val attendedEventList: List<EventViewModel>,
        val isActionInProgress: Boolean,
        val isUpcomingAutoPaginationEnabled: Boolean,
        val isPastAutoPaginationEnabled: Boolean,
        val canChangeOrientation: Boolean,
        val tabPosition: Int,
        val newMediaCount: Int,
        val textFilterText: String?,
        val isTextFilterActive: Boolean,
        val selectedDate: String?
)
