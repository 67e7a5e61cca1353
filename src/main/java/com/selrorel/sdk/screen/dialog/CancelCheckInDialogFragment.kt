/*
 * Confirmation dialog for cancelling a check-in. The event id travels in the arguments bundle, so
 * newInstance must be used to create it. The yes button reports that id to a listener before
 * dismissing, while no only dismisses. The listener comes from newInstance or, on attach, from a
 * parent fragment that implements the interface.
 */
package com.selrorel.sdk.screen.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button

import com.selrorel.sdk.R
import com.selrorel.sdk.extensions.putLongBuild
import com.selrorel.sdk.view.base.BaseDialogFragment

class CancelCheckInDialogFragment : BaseDialogFragment() {

    override fun getLayoutResourceId() = R.layout.fsof_sdk__events__cancel_check_in_dialog_fragment

    private var checkOutConfirmedListener: ICheckOutConfirmedListener? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // A parent fragment that implements the interface overrides any listener passed to
        // newInstance, because attaching happens after newInstance has set the field.
        if (parentFragment is ICheckOutConfirmedListener) {
            checkOutConfirmedListener = parentFragment as? ICheckOutConfirmedListener
        }
    }

    override fun setupUI() {
        super.setupUI()
        setTransparentStatusAndNavigation()
        // Missing arguments and a missing key both yield 0L.
        val eventId = arguments?.getLong(ARG_EVENT_ID) ?: 0L
        requireView().findViewById<Button>(R.id.yesBtn).setOnClickListener {
            checkOutConfirmedListener?.onCheckOutConfirmed(eventId)
            dismiss()
        }
        requireView().findViewById<Button>(R.id.noBtn).setOnClickListener {
            dismiss()
        }
    }

    interface ICheckOutConfirmedListener {

        fun onCheckOutConfirmed(eventId: Long)
    }

    companion object {

        private const val ARG_EVENT_ID = "CancelCheckInDialogFragment.ARG_EVENT_ID"

        fun newInstance(
            eventId: Long,
            checkOutConfirmedListener: ICheckOutConfirmedListener
        ): CancelCheckInDialogFragment {
            val fragment = CancelCheckInDialogFragment()
            fragment.arguments = Bundle().putLongBuild(ARG_EVENT_ID, eventId)
            fragment.checkOutConfirmedListener = checkOutConfirmedListener
            return fragment
        }
    }
}
