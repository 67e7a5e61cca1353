/*
 * Dialog showing a player's full bio as plain text with an OK button. The text travels in the
 * fragment arguments, so the fragment framework keeps it when the dialog is re-created.
 */
package com.belravel.nba.mobile.statistics.player

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Shows a player's full bio. */
class PlayerBioDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString(ARG_BIO) ?: "")
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_BIO = "player bio"

        @JvmStatic
        fun newInstance(bio: String?): PlayerBioDialogFragment = PlayerBioDialogFragment().apply {
            arguments = Bundle().apply { putString(ARG_BIO, bio) }
        }
    }
}
