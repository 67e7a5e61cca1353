package com.selrorel.sdk.screen.dialog

import android.widget.Button
import android.widget.CheckBox

import com.selrorel.sdk.R
import com.selrorel.sdk.view.base.BaseDialogFragment

/**
 * The listener is a constructor argument, so a fragment rebuilt by the system through its no-arg
 * constructor has none, and "Got it" then only dismisses the dialog.
 */
class CheckedInDialogFragment(
    private val disableCheckInNotificationListener: IDisableCheckInNotificationListener? = null,
) : BaseDialogFragment() {

    override fun getLayoutResourceId() = R.layout.fsof_sdk__events__checked_in_dialog_fragment

    override fun setupUI() {
        super.setupUI()
        setTransparentStatusAndNavigation()
        requireView().findViewById<Button>(R.id.gotItBtn).setOnClickListener {
            // The checkbox is read at click time, so only its state when "Got it" is pressed
            // counts.
            if (requireView().findViewById<CheckBox>(R.id.dontShowAgainCheckbox).isChecked) {
                disableCheckInNotificationListener?.onDisableCheckInNotification()
            }
            dismiss()
        }
    }

    interface IDisableCheckInNotificationListener {

        fun onDisableCheckInNotification()
    }
}
