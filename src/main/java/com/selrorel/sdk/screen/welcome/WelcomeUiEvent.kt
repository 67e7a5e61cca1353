/*
 * Lists the events the registration welcome screen sends to its bindings.
 */
package com.selrorel.sdk.screen.welcome

sealed class WelcomeUiEvent {
    object SubmitClicked : WelcomeUiEvent()
    object OnBackPressed : WelcomeUiEvent()
}
