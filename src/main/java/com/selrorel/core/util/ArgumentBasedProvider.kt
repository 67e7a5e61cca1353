package com.selrorel.core.util

import javax.inject.Provider

/**
 * Provider that builds its value from an argument [A] set at runtime.
 */
abstract class ArgumentBasedProvider<A, R> constructor(
        private val provideDelegate: (A) -> R
) : Provider<R> {
    /**
     * Must be set before get(), which passes the current value to the delegate on every call.
     */
    abstract var argument: A

    override fun get(): R {
        return provideDelegate(argument)
    }
}
