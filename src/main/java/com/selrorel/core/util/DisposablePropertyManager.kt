/*
 * Hands out disposable property delegates and records each one, so that a single dispose or
 * restore call reaches all of them together.
 */
package com.selrorel.core.util

import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty

@InternalFifteenSofSdk
class DisposablePropertyManager {

    var disposed: Boolean = false

    private val propertyDelegates = mutableListOf<Disposable>()

    fun <T> disposableLazy(initializer: () -> T): ReadOnlyProperty<Any?, T> {
        val delegate = SynchronizedLazyDisposableImpl(initializer)

        propertyDelegates.add(delegate)

        return delegate
    }

    fun <T: Any> disposable(): ReadWriteProperty<Any?, T> {
        val delegate = RegularDisposableImpl<T>()

        propertyDelegates.add(delegate)

        return delegate
    }

    fun dispose() {
        // The flag makes a repeated dispose a no-op, so delegates are not disposed twice; restore
        // is guarded the same way.
        if (!disposed) {
            propertyDelegates.forEach { it.dispose() }
            disposed = true
        }
    }

    fun restore() {
        if (disposed) {
            propertyDelegates.forEach { it.restore() }
            disposed = false
        }
    }

}
