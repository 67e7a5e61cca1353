/*
 * Declares the one UI event of the waiting-fame dialog, which carries the id of the event to email
 * about.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame

/**
 * Events of the waiting-for-fame dialog.
 */
sealed class WaitingFameDialogUiEvent {
    data class SendEmailClicked(val eventId: Long) : WaitingFameDialogUiEvent()
}
