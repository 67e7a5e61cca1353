/*
 * Full-screen popup for a permission treated as denied forever, wiring its two buttons to actions
 * supplied by the caller. Each button runs its listener first and then closes the dialog. Both
 * setMessage overloads write into the view with id titleTxt from the layout that getLayoutResource
 * returns.
 */
package com.selrorel.sdk.permissions

import android.content.Context
import android.widget.Button
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.selrorel.sdk.R
import com.selrorel.sdk.view.dialog.BasePlainPopupDialog

class PermissionDeniedForeverPopupDialog(
    context : Context,
    private val submitListener: () -> Unit,
    private val cancelListener: () -> Unit
):BasePlainPopupDialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen){
    init {
        findViewById<Button>(R.id.submitBtn).setOnClickListener {
            submitListener()
            close()
        }
        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            cancelListener()
            close()
        }
    }

    fun setMessage(@StringRes textResId: Int) {
        findViewById<TextView>(R.id.titleTxt).setText(textResId)
    }

    fun setMessage(text: String) {
        findViewById<TextView>(R.id.titleTxt).text = text
    }

    fun setIconResourceId(@DrawableRes iconResId: Int) {
    }

    override fun getLayoutResource(): Int =R.layout.fsof_sdk__permission_denied_forever_dialog_frame
}
