/*
 * Non-cancelable progress dialog for selfie uploading, whose window is laid out without limits so
 * it can extend under the system bars.
 */
package com.selrorel.sdk.screen.selfie

import android.view.WindowManager

import com.selrorel.sdk.R
import com.selrorel.sdk.view.base.BaseDialogFragment

class UploadingSelfieDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): BaseDialogFragment {
            return UploadingSelfieDialogFragment()
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fsof_sdk__selfie__uploading_progress_dialog_fragment
    }

    override fun setupUI() {
        super.setupUI()

        setTransparentStatusAndNavigation()
        // Back presses and outside taps cannot dismiss it, so code must close it.
        setCancelable(false)
    }

    override fun setTransparentStatusAndNavigation() {
        // Does nothing while the dialog or its window does not exist yet.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        )
    }
}
