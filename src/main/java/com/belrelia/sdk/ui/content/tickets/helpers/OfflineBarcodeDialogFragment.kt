/*
 * Shows the signed-in user's offline barcodes in a bottom sheet that opens fully expanded. The
 * sheet dismisses itself at creation when the user has no linked flash users. getSecure() is read
 * once in onCreate and handed back to setSecure on dismiss, while onResume calls setSecure(true)
 * and adds FLAG_SECURE to the host activity's window. In onViewCreated the mobile ID view is
 * configured and shown first, then the pager indicator is bound to its barcode pager, so the timer
 * label and the indicator follow the view's own ticks and refreshes.
 */
package com.belrelia.sdk.ui.content.tickets.helpers

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.getSecure
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setSecure
import com.belrelia.sdk.ui.base.utils.widgets.RecyclerViewPagerIndicator
import com.belrelia.sdk.ui.template.mobileid.AXSMobileIdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class OfflineBarcodeDialogFragment : BottomSheetDialogFragment() {

    /**
     * Resolved lazily, so AXSSDK.user is read only when the email is first filled in.
     */
    private val userRepository by lazy { AXSSDK.user }

    private var wasSecure = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null and empty lists both close the sheet; wasSecure then keeps its default false, which
        // onDismiss still passes to setSecure.
        if (AXSSDK.user.linkedFlashUsers.isNullOrEmpty()) {
            dismiss()
            return
        }
        wasSecure = getSecure()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.axs_dialog_offline_barcode, container, true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Open the sheet fully expanded and skip the collapsed state
        dialog.setOnShowListener { (it as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }}
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Manual refresh and the COVID notice are turned off; the listeners are attached before
        // show() so they are in place for the view's ticks and refreshes.
        requireView().findViewById<AXSMobileIdView>(R.id.axsOfflineBarcodeMobileIdView)
            .init(this)
            .setManualRefreshEnabled(false)
            .setCovidNoticeEnabled(false)
            .setOnTimerTickListener {
                requireView().findViewById<TextView>(R.id.axsOfflineBarcodeTimer)
                    .text = getString(R.string.axs_your_tickets_offline_barcode_refresh_timer, it)
            }
            .setOnRefreshListener {
                // The indicator is visible only when there are at least two barcodes, for example
                // hidden for 1 and shown for 2.
                requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsOfflineBarcodePagerIndicator)
                    .makeVisibleOrGone(it.itemsCount > 1)
                requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsOfflineBarcodePagerIndicator).flush(true)
            }
            .show()

        // Each indicator dot is marked activated only while its page is the selected one.
        requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsOfflineBarcodePagerIndicator).bind(
            requireView().findViewById<AXSMobileIdView>(R.id.axsOfflineBarcodeMobileIdView).barcodesViewPager,
            R.layout.axs_indicator,
            onUpdate = { indicatorView, _, selected -> indicatorView.isActivated = selected }
        )

        requireView().findViewById<TextView>(R.id.axsOfflineBarcodeEmail).text = userRepository.profile?.email
    }

    override fun onResume() {
        super.onResume()
        setSecure(true)
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Puts back the value getSecure() returned in onCreate; the FLAG_SECURE set on the activity
     * window in onResume is not cleared here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setSecure(wasSecure)
    }
}
