/*
 * Sealed set of user actions on the name-entry screen; the two field events carry the new text,
 * while submit and keyboard-done carry none.
 */
package com.selrorel.sdk.screen.onboarding.entername

sealed class EnterNameUiEvent {
    data class FirstNameChanged(val firstName: String) : EnterNameUiEvent()
    data class LastNameChanged(val lastName: String) : EnterNameUiEvent()
    object SubmitClicked : EnterNameUiEvent()
    object KeyboardActionDone : EnterNameUiEvent()
}
