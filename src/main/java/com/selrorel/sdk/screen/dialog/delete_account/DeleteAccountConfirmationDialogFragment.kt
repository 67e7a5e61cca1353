package com.selrorel.sdk.screen.dialog.delete_account

import android.widget.Button
import com.selrorel.sdk.R
import com.selrorel.sdk.view.base.BaseDialogFragment

/**
 * Asks the user to confirm the deletion of the account; "yes" reports to the listener.
 * A fragment rebuilt by the system through its no-arg constructor has none, and "yes" then only dismisses the dialog.
 */
class DeleteAccountConfirmationDialogFragment(
    private val onDeletionConfirmedListener: OnDeletionConfirmedListener? = null
) : BaseDialogFragment() {

    interface OnDeletionConfirmedListener {
        fun onDeletionConfirmed()
    }

    override fun getLayoutResourceId(): Int = R.layout.fsof_sdk__delete_account_confirm_dialog_fragment

    override fun setupUI() {
        super.setupUI()
        setTransparentStatusAndNavigation()
        requireView().findViewById<Button>(R.id.yesBtn).setOnClickListener {
            onDeletionConfirmedListener?.onDeletionConfirmed()
            dismiss()
        }
        requireView().findViewById<Button>(R.id.noBtn).setOnClickListener {
            dismiss()
        }
    }
}
