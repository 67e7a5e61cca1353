/*
 * The two user actions the date-selection screen sends to its bindings.
 */
package com.selrorel.sdk.screen.events.filter

import java.util.Date

sealed class EventsSelectDateUiEvent {
    data class SelectedDateChanged(val selectedDate: Date) : EventsSelectDateUiEvent()
    object Close : EventsSelectDateUiEvent()
}
