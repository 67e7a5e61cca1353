/*
 * Int extensions that convert with the system display density and truncate: dp divides by the
 * density, px multiplies by it.
 */
package com.selrorel.sdk.extensions

import android.content.res.Resources

internal val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

internal val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
