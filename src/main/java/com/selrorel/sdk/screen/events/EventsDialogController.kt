/*
 * Shows the events screen's dialogs for a given MVI fragment. Check-in, cancel-check-in and
 * waiting-fame dialogs are added to the fragment's child fragment manager. The delete-media sheet
 * is built over the fragment's activity instead. Only the waiting-fame dialog is kept in a field,
 * so hideWaitingFameAlerts can dismiss it later.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.screen.dialog.CancelCheckInDialogFragment
import com.selrorel.sdk.screen.dialog.CheckedInDialogFragment
import com.selrorel.sdk.screen.dialog.waiting_fame.WaitingFameDialogFragment
import com.selrorel.sdk.screen.events.viewmodel.EventsViewModel
import com.selrorel.sdk.view.base.BaseScreenMviFragment
import com.selrorel.sdk.view.dialog.DeleteMediaConfirmationSheetDialog

class EventsDialogController(
        val fragment: BaseScreenMviFragment<EventsUiEvent, EventsViewModel>,
        private val eventsNewsListener: EventsMiscListenersImpl
) {

    /**
     * Holds the most recent waiting-fame dialog. Each showRequestFame call replaces it, and the
     * code here never resets it to null.
     */
    private var waitingFameDialog: WaitingFameDialogFragment? = null

    /**
     * commitAllowingStateLoss lets the add go through even after the fragment's state is saved,
     * but the dialog may be lost on restore.
     */
    fun showCheckedInDialog() {
        fragment.childFragmentManager
                .beginTransaction()
                .add(CheckedInDialogFragment(eventsNewsListener), null)
                .commitAllowingStateLoss()
    }

    fun showCancelCheckInDialog(eventId: Long) {
        fragment.childFragmentManager
                .beginTransaction()
                .add(CancelCheckInDialogFragment.newInstance(eventId, eventsNewsListener), null)
                .commitAllowingStateLoss()
    }

    fun showRequestFame(eventId: Long) {
        // Any earlier waiting-fame dialog is no longer referenced, so hideWaitingFameAlerts can
        // only dismiss this newest one.
        waitingFameDialog = WaitingFameDialogFragment.newInstance(eventId)
        waitingFameDialog?.let {
            fragment.childFragmentManager
                    .beginTransaction()
                    .add(it, null)
                    .commitAllowingStateLoss()
        }
    }

    fun hideWaitingFameAlerts() {
        waitingFameDialog?.let {
            // This is a no-op if showRequestFame was never called, if the dialog is not showing,
            // or if it is already being removed.
            if (it.dialog?.isShowing == true && !it.isRemoving) {
                it.dismissAllowingStateLoss()
            }
        }
    }

    fun showDeleteMediaConfirmationDialog(mediaId: Long, isVideo: Boolean) {
        // When the fragment has no activity, nothing is shown.
        fragment.activity?.let {
            val deleteMediaConfirmSheet = DeleteMediaConfirmationSheetDialog(
                    context = it,
                    mediaId = mediaId,
                    isVideo = isVideo,
                    observableSourceDelegate = fragment.observableSourceDelegate
            )

            deleteMediaConfirmSheet.show()
        }
    }

}
