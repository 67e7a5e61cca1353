/*
 * User actions on the consent form: exit, agree, or reaching the text's end.
 */
package com.selrorel.sdk.screen.onboarding.consentform

sealed class ConsentFormUiEvent {
    object ExitClicked : ConsentFormUiEvent()
    object AgreeClicked : ConsentFormUiEvent()
    object ConsentFormScrolledToEnd : ConsentFormUiEvent()
}
