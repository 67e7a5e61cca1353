/*
 * Events the birthday screen sends to its model: a date or null, raw year, month and day text, and
 * a submit click.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

import java.util.Date

sealed class EnterBirthdayUiEvent {
    data class DateChanged(val date: Date?) : EnterBirthdayUiEvent()
    data class YearChanged(val year: String) : EnterBirthdayUiEvent()
    data class MonthChanged(val month: String) : EnterBirthdayUiEvent()
    data class DayChanged(val day: String) : EnterBirthdayUiEvent()
    object SubmitClicked : EnterBirthdayUiEvent()
}
