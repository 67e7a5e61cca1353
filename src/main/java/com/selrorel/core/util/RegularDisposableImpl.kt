/*
 * Backs a non-null property whose value dispose clears, with a flag that blocks reads until
 * restore is called.
 */
package com.selrorel.core.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@InternalFifteenSofSdk
/**
 * Regular & Disposable property that allows to clean the old data and restore
 */
class RegularDisposableImpl<T: Any> : ReadWriteProperty<Any?, T>, Disposable, NotNull {

    private var disposed: Boolean = false
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The disposed check comes first, so a value stored by setValue after dispose still cannot
        // be read before restore.
        if (disposed) throw IllegalStateException("Property ${property.name} has been disposed and should be restored before get.")

        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun dispose() {
        disposed = true
        value = null
    }

    override fun restore() {
        // Only the flag is reset, so hasValue stays false until a new value is set.
        disposed = false
    }

    override fun hasValue(): Boolean {
        return value != null
    }

}
