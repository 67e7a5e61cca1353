/*
 * Lists the UI events that the cancel-registration dialog can emit.
 */
package com.selrorel.sdk.screen.dialog.cancelregistration

sealed class CancelRegistrationUiEvent {
    object Leave : CancelRegistrationUiEvent()
}
