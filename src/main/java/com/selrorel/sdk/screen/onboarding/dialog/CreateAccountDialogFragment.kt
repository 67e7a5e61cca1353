/*
 * Shows a fixed create-account layout as a dialog that back press or outside touch cannot dismiss,
 * with its window laid out without screen limits.
 */
package com.selrorel.sdk.screen.onboarding.dialog

import android.view.WindowManager
import com.selrorel.sdk.R
import com.selrorel.sdk.view.base.BaseDialogFragment

class CreateAccountDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): BaseDialogFragment =
            CreateAccountDialogFragment()
    }

    override fun setupUI() {
        super.setupUI()
        setTransparentStatusAndNavigation()
        isCancelable = false
    }

    override fun getLayoutResourceId() = R.layout.fsof_sdk__registration__create_account_dialog_fragment

    override fun setTransparentStatusAndNavigation() {
        // Does nothing if the dialog or its window does not exist yet.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }
}
