/*
 * Toothpick factory for ApplicationStateStore.ApplicationNavigationDispatcher, whose constructor
 * takes no arguments, so createInstance never reads the scope. Every annotation query answers
 * false.
 */
package com.selrorel.sdk.feature

import toothpick.Factory
import toothpick.Scope

class `ApplicationStateStore$ApplicationNavigationDispatcher__Factory` : Factory<ApplicationStateStore.ApplicationNavigationDispatcher> {

    override fun createInstance(scope: Scope): ApplicationStateStore.ApplicationNavigationDispatcher {
        return ApplicationStateStore.ApplicationNavigationDispatcher()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    override fun hasReleasableAnnotation() = false

}
