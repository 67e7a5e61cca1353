/*
 * Builds WelcomeBindings for Toothpick from five objects in the requesting scope: the
 * WelcomeFragment, the welcome, authorization and application state stores, and a resource
 * provider. They are passed to the constructor in that order.
 */
package com.selrorel.sdk.screen.welcome

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class WelcomeBindings__Factory : Factory<WelcomeBindings> {

    override fun createInstance(scope: Scope): WelcomeBindings {
        val targetScope = getTargetScope(scope)
        // Looking up the fragment by type means the scope must bind the live WelcomeFragment, so
        // the bindings attach to the fragment actually on screen.
        val param1 = targetScope.getInstance(com.selrorel.sdk.screen.welcome.WelcomeFragment::class.java)
        val param2 = targetScope.getInstance(com.selrorel.sdk.screen.welcome.WelcomeStore::class.java)
        val param3 = targetScope.getInstance(com.selrorel.sdk.screen.authorization.AuthorizationStore::class.java)
        val param4 = targetScope.getInstance(com.selrorel.sdk.feature.ApplicationStateStore::class.java)
        val param5 = targetScope.getInstance(com.selrorel.core.tools.resource.IResourceProvider::class.java)
        return WelcomeBindings(param1, param2, param3, param4, param5)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
