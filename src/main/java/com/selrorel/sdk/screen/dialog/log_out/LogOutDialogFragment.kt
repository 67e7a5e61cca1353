/*
 * Builds a bottom sheet entirely in its init block: it inflates the layout, shows the account's
 * phone number in a formatted string and wires the yes and no buttons. It also implements
 * IMviFragment by exposing the event source delegate it was given, so it shares that delegate with
 * its caller rather than owning one.
 */
package com.selrorel.sdk.screen.dialog.log_out

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.sdk.R
import com.selrorel.sdk.mvi.ObservableSourceDelegate
import com.selrorel.sdk.screen.menu.MainMenuUiEvent
import com.selrorel.sdk.view.base.IMviFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet that asks to confirm logging out of the shown account; "yes" runs
 * onLogOutConfirmed, "no" only closes the sheet.
 */
class LogOutDialogFragment(
    context: Context,
    myAccount: MyAccount,
    objectObservableSource: ObservableSourceDelegate<MainMenuUiEvent>,
    private val onLogOutConfirmed: () -> Unit
) : BottomSheetDialog(context), IMviFragment<MainMenuUiEvent> {

    /**
     * This is the caller's delegate instance, shared with the sheet and not created here.
     */
    override val observableSourceDelegate: ObservableSourceDelegate<MainMenuUiEvent> = objectObservableSource

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fsof_sdk__log_out_dialog_view, null, false)
        setContentView(rootView)

        // A null phone number becomes an empty string, so the formatted text never shows the word
        // null.
        rootView.findViewById<TextView>(R.id.accountTxt).text =
            context.getString(R.string.fsof_sdk__log_out__account, myAccount.phoneNumber ?: "")

        rootView.findViewById<Button>(R.id.noBtn).setOnClickListener {
            // Unlike dismiss, cancel also fires any cancel listener set on the dialog before
            // closing it.
            cancel()
        }
        rootView.findViewById<Button>(R.id.yesBtn).setOnClickListener {
            // The sheet is dismissed before the callback runs, so the callback runs while the
            // sheet is already closing.
            dismiss()
            onLogOutConfirmed()
        }
    }
}
