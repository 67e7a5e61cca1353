/*
 * Provides a bottom-sheet info popup and a no-connection dialog for any fragment that supplies
 * these state fields, an inflater and string lookup. initInfoBottomSheet must run first with a
 * non-null layout: it inflates and hides the message view, attaches a BottomSheetBehavior and
 * builds the dialog. showInfoPopup fills the view from a PopupInfoViewModel, wires both buttons
 * and expands the sheet, and each button click runs its callback and then collapses the sheet.
 */
package com.selrorel.sdk.view.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selrorel.sdk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

interface IInfoPopupFragment : ICanShowInfoPopup {

    // # for bottom popup
    var bottomSheetView: ViewGroup?
    var bottomSheetBehavior: BottomSheetBehavior<*>?
    var submitBottomPopupButton: Button?
    var cancelBottomPopupButton: Button?
    var noConnectionDialog: BottomSheetDialog

    fun getLayoutInflater(): LayoutInflater

    fun getString(stringResourceId: Int): String

    /**
     * With a null view nothing is assigned, so showInfoPopup later finds no view to fill and
     * returns without effect.
     */
    fun initInfoBottomSheet(view: CoordinatorLayout?) {
        if (view != null) {
            val messageView = getLayoutInflater().inflate(R.layout.fsof_sdk__message_view, view, false) as ViewGroup
            bottomSheetView = messageView
            submitBottomPopupButton = messageView.findViewById(R.id.submitBtn) as Button?
            cancelBottomPopupButton = messageView.findViewById(R.id.cancelBtn) as Button?
            messageView.visibility = View.GONE
            view.addView(messageView)

            // BottomSheetBehavior.from reads the behavior from the view's CoordinatorLayout
            // params, so the view is added to the CoordinatorLayout first.
            bottomSheetBehavior = BottomSheetBehavior.from(messageView)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

            val dialog = BottomSheetDialog(view.context)
            dialog.setContentView(
                dialog.layoutInflater.inflate(
                    R.layout.fsof_sdk__no_connection_view,
                    view,
                    false
                )
            )
            // A dim amount of zero leaves the screen behind the dialog undimmed.
            dialog.window?.setDimAmount(0f)
            noConnectionDialog = dialog
        }
    }

    override fun showInfoPopup(infoModel: PopupInfoViewModel) {
        val messageView = bottomSheetView
        if (messageView != null) {
            // These non-null casts require the message layout to contain titleTxt and messageTxt
            // TextViews; otherwise the cast throws.
            val titleTextView = messageView.findViewById(R.id.titleTxt) as TextView
            val messageTextView = messageView.findViewById(R.id.messageTxt) as TextView

            // Null or empty fields fall back to string resources; for example, a model with title
            // "" shows the default title.
            if (infoModel.title.isNullOrEmpty()) {
                titleTextView.text = getString(R.string.fsof_sdk__message_view__default_title)
            } else {
                titleTextView.text = infoModel.title
            }

            if (infoModel.message.isNullOrEmpty()) {
                messageTextView.text = getString(R.string.fsof_sdk__message_view__default_message)
            } else {
                messageTextView.text = infoModel.message
            }

            if (infoModel.btnActionTitle.isNullOrEmpty()) {
                submitBottomPopupButton?.text = getString(R.string.fsof_sdk__message_view__btn_action_got_it)
            } else {
                submitBottomPopupButton?.text = infoModel.btnActionTitle
            }

            if (infoModel.btnCancelTitle.isNullOrEmpty()) {
                cancelBottomPopupButton?.text = getString(R.string.fsof_sdk__cancel)
            } else {
                cancelBottomPopupButton?.text = infoModel.btnCancelTitle
            }

            cancelBottomPopupButton?.visibility = if (infoModel.showCancelButton) View.VISIBLE else View.GONE
            // Listeners are replaced on every call, so only the latest model's callbacks fire, and
            // each callback runs before the sheet collapses.
            cancelBottomPopupButton?.setOnClickListener {
                infoModel.onCancelListener?.invoke()
                hideInfoPopup()
            }

            bottomSheetView?.visibility = View.VISIBLE
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

            submitBottomPopupButton?.setOnClickListener {
                infoModel.onActionListener?.invoke()
                hideInfoPopup()
            }
        }
    }

    /**
     * Only the behavior state changes; the view's visibility is not set back to GONE.
     */
    fun hideInfoPopup() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Collapses any open info sheet before the dialog appears, so the two are not shown expanded
     * together.
     */
    override fun showNoNetworkPopup() {
        hideInfoPopup()
        noConnectionDialog.show()
    }

}
