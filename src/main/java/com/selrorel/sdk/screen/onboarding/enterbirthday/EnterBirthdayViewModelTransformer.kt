/*
 * Builds the screen's view model from store state: the date error flag inverts validity, and
 * submit needs all three date parts valid.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

class EnterBirthdayViewModelTransformer : (EnterBirthdayStore.State) -> EnterBirthdayViewModel {

    override fun invoke(state: EnterBirthdayStore.State) = state.run {
        EnterBirthdayViewModel(
            firstName = name,
            dateOfBirth = birthday,
            hasDateError = !isValid,
            isSubmitEnabled = isValidDay && isValidMonth && isValidYear,
            isLoading = isLoading
        )
    }
}
