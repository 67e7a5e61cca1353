package com.selrorel.core.util

import javax.inject.Provider

/**
 * This is a provider which will keep two params that it needs to implement inner provide method.
 */
@InternalFifteenSofSdk
abstract class PairBasedProvider<F, S, R>(private val provideDelegate: (F, S) -> R): Provider<R> {

    /**
     * Read on each get, so changes to first and second affect later provided values.
     */
    abstract var first: F

    abstract var second: S

    override fun get(): R {
        return provideDelegate.invoke(first, second)
    }

}
