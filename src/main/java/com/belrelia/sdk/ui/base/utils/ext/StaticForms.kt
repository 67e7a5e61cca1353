/*
 * Plain-argument wrappers over the view extensions, plus a mail launcher. Each wrapper forwards
 * its arguments unchanged to the extension of the same name.
 */
package com.belrelia.sdk.ui.base.utils.ext

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.flashseats.User

// Argument forms of the extensions in ViewExtUtils.kt (kept in their own file: as JVM statics
// they have the same signatures as the extensions).

fun makeVisible(view: View) = view.makeVisible()

fun makeGone(view: View) = view.makeGone()

fun makeVisibleOrGone(view: View, visible: Boolean) = view.makeVisibleOrGone(visible)

fun makeVisibleOrInvisible(view: View, visible: Boolean) = view.makeVisibleOrInvisible(visible)

fun hideKeyboard(view: View) = view.hideKeyboard()

/**
 * The window flag changes only while the fragment is attached to an activity.
 */
fun setSecure(fragment: Fragment, secure: Boolean) = fragment.setSecure(secure)

/**
 * By default the inflated view is not attached to parent.
 */
fun inflate(context: Context, @LayoutRes layout: Int, parent: ViewGroup?, attachToRoot: Boolean = false): View =
    context.inflate(layout, parent, attachToRoot)

/**
 * formatArgs are spread back into a vararg for the resources call.
 */
fun getQuantityString(context: Context, @PluralsRes id: Int, quantity: Int, vararg formatArgs: Any?): String =
    context.getQuantityString(id, quantity, *formatArgs)

/**
 * Opens the mail app on a mailto: address.
 */
fun launchEmail(context: Context, uri: Uri) {
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    // A non-Activity context must start the activity in a new task, or the platform throws. If no
    // app handles the mailto intent, the call does nothing.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // no mail app
    }
}

fun getRegion(user: User): LocalesRepository.RegionData = user.getRegion()

fun setHtmlText(view: TextView, text: String?) = view.setHtmlText(text)
