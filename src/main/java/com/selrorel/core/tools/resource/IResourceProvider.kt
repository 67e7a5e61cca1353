/*
 * Wraps Android resource lookups for strings, formatted strings, colors, dimensions and the raw
 * Resources, so callers need no Context of their own.
 */
package com.selrorel.core.tools.resource

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

interface IResourceProvider {

    fun getString(@StringRes resId: Int): String

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String

   fun getResources(): Resources

    fun getColor(@ColorRes colorId: Int): Int

    fun getDimensionPixelSize(@DimenRes dimenRes: Int): Int
}
