/*
 * Bottom sheet menu for one media item, with a delete entry whose label names a clip or a photo. A
 * tap on that entry cancels the sheet and binds a MenuDeleteMediaClicked event with the id and
 * video flag to the shared observable source delegate.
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
import kotlinx.android.synthetic.main.fsof_sdk__event_popup_bottom_menu_view.*

class EventMenuSheetDialog(
    context: Context,
    private val mediaId: Long,
    private val isVideo: Boolean,
    override val observableSourceDelegate: ObservableSourceDelegate<EventsUiEvent>
) : BottomSheetDialog(context), IMviFragment<EventsUiEvent> {

    init {
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.fsof_sdk__event_popup_bottom_menu_view, null, true
        )
        setContentView(rootView)

        if (isVideo) {
            deleteItemView.setText(R.string.fsof_sdk__events__popup_menu_delete_clip)
        } else {
            deleteItemView.setText(R.string.fsof_sdk__events__popup_menu_delete_photo)
        }

        // The lambda's last expression is the event value for each click, and cancel runs before
        // it is built. Unlike the confirmation sheet, isVideo is passed on in the event as well as
        // used for the label.
        bindTo(deleteItemView.clicks()) {
            cancel()
            EventsUiEvent.MenuDeleteMediaClicked(mediaId, isVideo)
        }
    }
}
