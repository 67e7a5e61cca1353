/*
 * Shows a bottom sheet with Apple and Blizzard sign-in buttons, driven by the provider list given
 * to the constructor. When the dialog appears, the sheet's frame gets a transparent background.
 * Each button is then shown only if a matching provider exists and is enabled. Tapping a button
 * runs that provider's handler and then closes the sheet.
 */
package com.belrelia.sdk.ui.content.auth.signin

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.belrelia.sdk.core.models.AXSSocialLoginOption
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SignInWaysDialog(private val providers: List<SignIn.ProviderData> = emptyList()): BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The design_bottom_sheet frame is looked up once the dialog is shown, and its default
        // background is replaced so the inflated layout's own look shows through.
        dialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The providers come from the constructor, so a sheet recreated from saved state has none
        // and shows no buttons.
        return inflater.inflate(R.layout.axs_auth_sign_in_ways_dialog, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapOf<AXSSocialLoginOption, Button>(
            AXSSocialLoginOption.APPLE to requireView().findViewById<Button>(R.id.axsSignInWayApple),
            AXSSocialLoginOption.BLIZZARD to requireView().findViewById<Button>(R.id.axsSignInWayBlizzard),
        ).entries.forEach { entry ->
            val providerData = providers.find { it.provider == entry.key }
            if (providerData != null) {
                entry.value.makeVisibleOrGone(providerData.isEnabled)
                entry.value.setOnClickListener {
                    providerData.handler()
                    // Dismiss comes after the handler, so the handler runs while the sheet is
                    // still attached.
                    dismiss()
                }
            } else {
                entry.value.makeGone()
            }
        }

    }
}
