/*
 * Shows a list dialog of the given texts. Picking one calls the listener with its index and text,
 * then dismisses the dialog.
 */
package com.belravel.nba.mobile.widget

import android.app.Activity
import android.app.AlertDialog

/**
 * A dialog listing texts to pick one from; the listener gets the picked position and text.
 */
class TextPicker(
    private val activity: Activity,
    private val items: ArrayList<String>,
    private val listener: TextPickerListener
) {
    interface TextPickerListener {
        fun onTextPicked(position: Int, text: String)
    }

    fun showTextPicker() {
        // No dialog is shown over an activity that is already finishing.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setItems(items.toTypedArray()) { dialog, which ->
                listener.onTextPicked(which, items[which])
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
