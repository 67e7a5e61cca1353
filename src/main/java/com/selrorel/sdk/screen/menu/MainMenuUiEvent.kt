/*
 * The main menu's user actions as singleton objects with no data. Account deletion and log-out
 * each have a separate confirmation event.
 */
package com.selrorel.sdk.screen.menu

sealed class MainMenuUiEvent {
    object CloseClicked : MainMenuUiEvent()
    object HowItWorksClicked : MainMenuUiEvent()
    object DeletePersonalInfoClicked : MainMenuUiEvent()
    object LogOutClicked : MainMenuUiEvent()
    object ReplaceSelfieClicked : MainMenuUiEvent()
    object ContactUsClicked : MainMenuUiEvent()
    object AccountDeletionConfirmed : MainMenuUiEvent()
    object LogOutConfirmed : MainMenuUiEvent()
}
