/*
 * Gives Toothpick a MainMenuStore.NewsPublisherImpl through its no-argument constructor. The scope
 * is never consulted, and with every flag false each lookup gets a new publisher.
 */
package com.selrorel.sdk.screen.menu

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `MainMenuStore$NewsPublisherImpl__Factory` : Factory<MainMenuStore.NewsPublisherImpl> {

    override fun createInstance(scope: Scope): MainMenuStore.NewsPublisherImpl {
        return MainMenuStore.NewsPublisherImpl()
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
