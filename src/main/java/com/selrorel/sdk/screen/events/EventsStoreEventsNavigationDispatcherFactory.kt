/*
 * Builds the events navigation dispatcher for Toothpick, resolving the parent navigation
 * dispatcher from the given scope and passing it in. Each call yields a new dispatcher, and every
 * annotation flag returns false.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.navigation.IParentNavigationDispatcher

import toothpick.Factory
import toothpick.Scope

// Name follows Toothpick's "<class>__Factory" lookup convention.
class `EventsStore$EventsNavigationDispatcher__Factory` : Factory<EventsStore.EventsNavigationDispatcher> {

    override fun createInstance(scope: Scope): EventsStore.EventsNavigationDispatcher {
        // getTargetScope returns the given scope as is, so the parent dispatcher comes from the
        // caller's scope.
        val targetScope = getTargetScope(scope)
        return EventsStore.EventsNavigationDispatcher(
            parentNavDispatcher = targetScope.getInstance(IParentNavigationDispatcher::class.java)
        )
    }

    /**
     * @return the given scope, used to resolve the dependencies
     * */
    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * This flag and the four below return false: the dispatcher is neither singleton, scoped nor
     * releasable.
     */
    override fun hasProvidesReleasableAnnotation(): Boolean = false

    override fun hasProvidesSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasSingletonAnnotation(): Boolean = false
}
