package com.belrelia.sdk.ui.base.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass

/**
 * Simple service locator: keeps registered services keyed by name and class
 * and provides property delegates that resolve them.
 * */
open class BaseServiceLocator {
    private val sync = Any()
    private val services = HashMap<ServiceLocatorKey, Any?>()

    inline fun <reified T : Any> service(
        name: String? = null,
        noinline factory: () -> T
    ) = service(name, T::class, factory)

    /**
     * The delegate holds this locator's map and lock, so it resolves against the same state that
     * put and release change.
     */
    fun <T : Any> service(
        name: String?,
        clazz: KClass<T>,
        factory: () -> T
    ) : ReadOnlyProperty<Any?, T> = ServiceDelegate(name, clazz, services, factory, sync)

    /**
     * The key is the runtime class of the service, so a service stored here is found only by that
     * exact class, not by a supertype.
     */
    fun put(service: Any, name:String = "")
        = synchronized(sync) { services[ServiceLocatorKey(name, service::class)] = service }
    operator fun plusAssign(service: Any) = put(service)

    // releases one service, all services with the given name, or everything
    fun release(service:KClass<out Any>?=null, name:String = ""): Unit =
        synchronized(sync) {
            if(service != null)
                ServiceLocatorKey(name, service).let { services.remove(it) }
            else if(name.isNotEmpty())
                // Keys are copied by filterKeys first, which avoids changing the map while
                // iterating over it.
                services.filterKeys { k-> k.name == name }.forEach { a-> services.remove(a.key) }
            else
                services.clear()
        }

}
