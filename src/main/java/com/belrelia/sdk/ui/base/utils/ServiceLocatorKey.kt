/*
 * Identifies a service by its name and its class together, with equals and hashCode both built on
 * those two fields so it works as a hash map key.
 */
package com.belrelia.sdk.ui.base.utils

import kotlin.reflect.KClass

class ServiceLocatorKey(val name: String, val clazz: KClass<out Any>) {
    override fun equals(other: Any?): Boolean {
        return (other is ServiceLocatorKey) && (this.name == other.name) && (this.clazz == other.clazz)
    }

    override fun hashCode(): Int {
        return this.name.hashCode() * 31 + this.clazz.hashCode()
    }
}
