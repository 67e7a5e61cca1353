/*
 * User actions the email screen reports; EmailChanged carries the field's whole current text.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

sealed class EnterEmailUiEvent {
    data class EmailChanged(val email: String) : EnterEmailUiEvent()
    object SubmitClicked : EnterEmailUiEvent()
    object KeyboardActionDone : EnterEmailUiEvent()
}
