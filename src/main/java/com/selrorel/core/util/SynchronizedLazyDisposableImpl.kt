package com.selrorel.core.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/*
    ===============
    Disposable extension for Kotlin lazy properties.
    ===============
    The main use case is for release resources when they are no longer needed and restore them later by getting property.
*/

class SynchronizedLazyDisposableImpl<out T>(initializer: () -> T, lock: Any? = null) :
    ReadOnlyProperty<Any?, T>, Disposable, NotNull {
    /**
     * While disposed, getValue throws even if a value was computed earlier.
     */
    private var disposed = false


    private var initializer: () -> T = initializer

    @Volatile
    private var _value: T? = null

    @Suppress("SynchronizedOnThis")
    private val lock = lock ?: this

    /**
     * Double-checked locking: the volatile read avoids the lock once a value exists.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (disposed) error("Property ${property.name} has been disposed and should be restored before get.")

        // A null result from initializer is never cached, so it runs again on every access.
        val _v1 = _value
        if (_v1 != null) {
            return _v1
        }

        return synchronized(lock) {
            val _v2 = _value
            if (_v2 != null) {
                @Suppress("UNCHECKED_CAST")
                (_v2 as T)
            } else {
                val typedValue = initializer()
                _value = typedValue
                typedValue
            }
        }
    }

    override fun dispose() {
        // The next getValue after restore recomputes through initializer.
        disposed = true
        _value = null
    }

    override fun restore() {
        disposed = false
    }

    override fun hasValue() = _value != null

}
