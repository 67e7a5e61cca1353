/*
 * Bottom sheet that fills a generic message layout with fixed no-network title and message
 * strings. It binds no clicks or events, so it only shows the message until the sheet is
 * dismissed.
 */
package com.selrorel.sdk.view.dialog

import android.content.Context
import com.selrorel.sdk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fsof_sdk__message_view.*

class NoNetworkSheetDialog(context: Context) : BottomSheetDialog(context) {

    init {
        setContentView(R.layout.fsof_sdk__message_view)

        titleTxt.text = context.getString(R.string.fsof_sdk__message_error__no_network)
        messageTxt.text = context.getString(R.string.fsof_sdk__message_error__network)
    }
}
