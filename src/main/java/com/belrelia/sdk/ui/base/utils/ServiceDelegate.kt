/*
 * Supplies a service through property delegation, creating it with the factory on first read and
 * caching it in the shared map under a name-and-class key. Any delegate that shares the map and
 * key then gets the cached instance.
 */
package com.belrelia.sdk.ui.base.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class ServiceDelegate<T : Any>(
    name: String? = null,
    clazz: KClass<T>,
    private val services: HashMap<ServiceLocatorKey, Any?>,
    private val factory: () -> T,
    private val sync: Any
) : ReadOnlyProperty<Any?, T> {
    private val mapKey = ServiceLocatorKey(name ?: "", clazz)
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Holding sync across both lookup and insert stops two threads that use the same lock from
        // each running the factory for a missing key.
        synchronized(sync) {
            // A missing entry, a null entry or a value of another type gives null here, so the
            // factory runs and its result overwrites the entry.
            val result = services[mapKey] as? T
            return if (result != null) {
                result
            } else {
                val newValue = factory()
                services[mapKey] = newValue
                return newValue
            }
        }
    }
}
