/*
 * Builds the events store news publisher for Toothpick with no dependencies, making a new one per
 * call and reporting no annotations.
 */
package com.selrorel.sdk.screen.events

import toothpick.Factory
import toothpick.Scope

// Name follows Toothpick's "<class>__Factory" lookup convention.
class `EventsStore$NewsPublisherImpl__Factory` : Factory<EventsStore.NewsPublisherImpl> {

    override fun createInstance(scope: Scope): EventsStore.NewsPublisherImpl {
        // The publisher takes no constructor arguments, so the scope is never consulted.
        return EventsStore.NewsPublisherImpl()
    }

    /**
     * @return the given scope
     * */
    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * This and the four flags below all return false.
     */
    override fun hasProvidesReleasableAnnotation(): Boolean = false

    override fun hasProvidesSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasSingletonAnnotation(): Boolean = false
}
