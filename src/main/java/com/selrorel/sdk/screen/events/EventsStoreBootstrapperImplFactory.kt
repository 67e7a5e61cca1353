/*
 * Builds the events store bootstrapper for Toothpick, taking the device repository from the given
 * scope. Each call makes a new instance, and every annotation flag returns false.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.core.repository.device.IDeviceRepository

import toothpick.Factory
import toothpick.Scope

// Name follows Toothpick's "<class>__Factory" lookup convention.
class `EventsStore$BootstrapperImpl__Factory` : Factory<EventsStore.BootstrapperImpl> {

    override fun createInstance(scope: Scope): EventsStore.BootstrapperImpl {
        // The device repository is resolved from this scope, which getTargetScope returns
        // unchanged.
        val targetScope = getTargetScope(scope)
        return EventsStore.BootstrapperImpl(
            deviceRepository = targetScope.getInstance(IDeviceRepository::class.java)
        )
    }

    /**
     * @return the given scope, used to resolve the dependencies
     * */
    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * This flag and the four below all return false, so no singleton or release handling applies.
     */
    override fun hasProvidesReleasableAnnotation(): Boolean = false

    override fun hasProvidesSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasSingletonAnnotation(): Boolean = false
}
