/*
 * A non-null read-write property delegate whose value can be cleared by dispose and reopened by
 * restore, with reads failing while it is disposed or unset.
 */
package com.selrorel.core.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@InternalFifteenSofSdk
class DisposableNotNullImpl<T: Any> : ReadWriteProperty<Any?, T>, Disposable, NotNull {

    private var disposed: Boolean = false
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (disposed) throw IllegalStateException("Property ${property.name} has been disposed and should be restored before get.")

        // After restore the value is still null, so a read throws this initialization error until
        // the property is assigned again.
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
        disposed = false
    }

    override fun hasValue(): Boolean {
        return value != null
    }

}
