/*
 * Bottom sheet that asks the user to confirm deleting one media item, with a title worded for a
 * clip or a photo. Tapping no only cancels the sheet. Tapping yes cancels it and binds a
 * DeleteMediaConfirm event carrying the media id to the shared observable source delegate.
 */
package com.selrorel.sdk.view.dialog

import android.content.Context
import android.view.LayoutInflater
import com.selrorel.sdk.R
import com.selrorel.sdk.mvi.ObservableSourceDelegate
import com.selrorel.sdk.screen.events.EventsUiEvent
import com.selrorel.sdk.view.base.IMviFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fsof_sdk__delete_clip_confirm_dialog_view.*

class DeleteMediaConfirmationSheetDialog(
    context: Context,
    private val mediaId: Long,
    private val isVideo: Boolean,
    override val observableSourceDelegate: ObservableSourceDelegate<EventsUiEvent>
) : BottomSheetDialog(context), IMviFragment<EventsUiEvent> {

    init {
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.fsof_sdk__delete_clip_confirm_dialog_view, null, true
        )
        // The synthetic views such as titleTxt are looked up in the dialog's content, so this must
        // come before they are touched.
        setContentView(rootView)

        // isVideo only picks the title text; the event carries just the id.
        if (isVideo) {
            titleTxt.setText(R.string.fsof_sdk__events__delete_clip_confirm_title)
        } else {
            titleTxt.setText(R.string.fsof_sdk__events__delete_photo_confirm_title)
        }

        noBtn.setOnClickListener {
            cancel()
        }
        bindTo(yesBtn.clicks()) {
            cancel()
            EventsUiEvent.DeleteMediaConfirm(mediaId)
        }
    }
}
