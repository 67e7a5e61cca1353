/*
 * User actions on the consenting-parent screen: edited initials, submit taps and keyboard done.
 */
package com.selrorel.sdk.screen.onboarding.consentingparent

sealed class ConsentingParentUiEvent {
    data class InitialsChanged(val initials: String) : ConsentingParentUiEvent()
    object SubmitClicked : ConsentingParentUiEvent()
    object KeyboardActionDone : ConsentingParentUiEvent()
}
