/*
 * Translates birthday-screen UI events one-to-one into store Wishes, passing each changed date,
 * year, month or day through untouched.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

class EnterBirthdayUiEventTransformer :
    (EnterBirthdayUiEvent) -> EnterBirthdayStore.Wish {

    override fun invoke(event: EnterBirthdayUiEvent): EnterBirthdayStore.Wish {
        return when (event) {
            is EnterBirthdayUiEvent.DateChanged -> EnterBirthdayStore.Wish.SetBirthday(
                date = event.date
            )
            is EnterBirthdayUiEvent.YearChanged -> EnterBirthdayStore.Wish.SetYear(
                year = event.year
            )
            is EnterBirthdayUiEvent.MonthChanged -> EnterBirthdayStore.Wish.SetMonth(
                month = event.month
            )
            is EnterBirthdayUiEvent.DayChanged -> EnterBirthdayStore.Wish.SetDay(
                day = event.day
            )
            // SubmitClicked is a data-less object, matched by equality rather than by type, so its
            // Wish carries no value either.
            EnterBirthdayUiEvent.SubmitClicked -> EnterBirthdayStore.Wish.ValidateDate
        }
    }
}
