/*
 * Defines the only UI event the selfie welcome screen emits.
 */
package com.selrorel.sdk.screen.selfie.welcome

sealed class SelfieWelcomeUiEvent {
    object SubmitClicked : SelfieWelcomeUiEvent()
}
