/*
 * Helpers that check whether any activity can view a URI and that convert between dp and px using
 * the display density of the given Context.
 */
package com.selrorel.sdk.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

internal fun Context.isUriSupported(uri: Uri): Boolean {
    // True when at least one activity resolves an ACTION_VIEW intent for the URI; the flags value
    // 0 adds no filtering.
    return packageManager.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, uri),
        0
    ).isNotEmpty()
}

/**
 * The result is truncated, not rounded: 3 dp at density 2.625 gives 7.875, which is returned as 7.
 */
internal fun Context.dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

internal fun Context.pxToDp(px: Float) = px / resources.displayMetrics.density

/**
 * getDimension already returns px; that value is used as is.
 */
internal fun Context.dimenResourceFromDpToPx(@DimenRes resourceId: Int): Int {
    return resources.getDimension(resourceId).toInt()
}

/**
 * The ViewHolder and View overloads delegate to the Context version through the view's context.
 */
internal fun RecyclerView.ViewHolder.dimenResourceFromDpToPx(@DimenRes resourceId: Int): Int {
    return itemView.context.dimenResourceFromDpToPx(resourceId)
}

internal fun View.dimenResourceFromDpToPx(@DimenRes resourceId: Int): Int {
    return context.dimenResourceFromDpToPx(resourceId)
}
