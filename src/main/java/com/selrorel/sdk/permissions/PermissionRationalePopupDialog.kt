/*
 * Full-screen popup that asks for a permission with a rationale and uses its own layout resource.
 * The submit button only calls submitListener. Any cancel of the dialog runs the base cancel and
 * then cancelListener.
 */
package com.selrorel.sdk.permissions

import android.content.Context
import android.widget.Button
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.selrorel.sdk.R
import com.selrorel.sdk.view.dialog.BasePlainPopupDialog

class PermissionRationalePopupDialog(
    context : Context,
    private val submitListener: () -> Unit,
    private val cancelListener: () -> Unit
):BasePlainPopupDialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen){
    init {
        findViewById<Button>(R.id.submitBtn).setOnClickListener { submitListener() }
    }

    fun setMessage(@StringRes textResId: Int) {
        findViewById<TextView>(R.id.titleTxt).setText(textResId)
    }

    fun setIconResourceId(@DrawableRes iconResId: Int) {
    }

    /**
     * Overriding cancel, rather than a button handler, covers every cancel path, including the
     * Back key.
     */
    override fun cancel() {
        super.cancel()
        cancelListener()
    }

    override fun getLayoutResource(): Int =R.layout.fsof_sdk__permission_rationale_dialog_frame
}
