/*
 * Lets Toothpick create EventsLoadingStore.NewsPublisherImpl, which takes no dependencies, so
 * createInstance ignores the scope and calls the no-argument constructor. All annotation flags are
 * false, so no instance is cached as a singleton or released with a scope.
 */
package com.selrorel.sdk.screen.events

import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by the "<class>__Factory" binary name.
class `EventsLoadingStore$NewsPublisherImpl__Factory` : Factory<EventsLoadingStore.NewsPublisherImpl> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): EventsLoadingStore.NewsPublisherImpl {
        return EventsLoadingStore.NewsPublisherImpl()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasSingletonAnnotation(): Boolean {
        return false
    }
}
