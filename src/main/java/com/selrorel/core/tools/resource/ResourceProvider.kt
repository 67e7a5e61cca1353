/*
 * Answers every lookup from the one context injected under the ForApplication qualifier, so all
 * results reflect that context's resources and configuration.
 */
package com.selrorel.core.tools.resource

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.selrorel.core.di.ForApplication
import javax.inject.Inject

class ResourceProvider
@Inject
constructor(@ForApplication private val context: Context) : IResourceProvider {

    override fun getString(resId: Int): String {
        return context.getString(resId)
    }

    override fun getString(resId: Int, vararg formatArgs: Any): String {
        // The spread passes each format argument separately; without it the whole array would
        // become one argument.
        return context.getString(resId, *formatArgs)
    }

    override fun getResources(): Resources {
        return context.resources
    }

    override fun getColor(@ColorRes colorId: Int): Int {
        // ContextCompat covers the API-level difference in how a Context resolves colors.
        return ContextCompat.getColor(context, colorId)
    }

    override fun getDimensionPixelSize(@DimenRes dimenRes: Int): Int {
        // Goes through getResources, so it reads from the same context as the other lookups.
        return getResources().getDimensionPixelSize(dimenRes)
    }
}
