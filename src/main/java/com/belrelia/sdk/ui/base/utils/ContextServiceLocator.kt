/*
 * Extends the base locator with a stored application context that contextService factories
 * receive, so init must run before any such factory reads appContext.
 */
package com.belrelia.sdk.ui.base.utils

import android.content.Context
import kotlin.properties.ReadOnlyProperty

/**
 * Service locator that can create services from the application context
 * */
open class ContextServiceLocator : BaseServiceLocator() {
    lateinit var appContext: Context
        private set

    inline fun <reified T: Any> contextService(
        name: String? = null,
        noinline factory: (Context) -> T
    ): ReadOnlyProperty<Any?, T> = service(name, T::class) { factory(appContext) }

    /**
     * Keeps the application context rather than the passed one, so this field never holds an
     * activity.
     */
    fun init(context: Context){ appContext = context.applicationContext }
}
