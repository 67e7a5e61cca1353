/*
 * Builds MainMenuStore.MainMenuNavigationDispatcher for Toothpick. It passes in the
 * IParentNavigationDispatcher found in the requesting scope, so the menu's dispatcher wraps
 * whatever parent dispatcher that scope binds.
 */
package com.selrorel.sdk.screen.menu

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `MainMenuStore$MainMenuNavigationDispatcher__Factory` : Factory<MainMenuStore.MainMenuNavigationDispatcher> {

    override fun createInstance(scope: Scope): MainMenuStore.MainMenuNavigationDispatcher {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(com.selrorel.sdk.navigation.IParentNavigationDispatcher::class.java)
        return MainMenuStore.MainMenuNavigationDispatcher(param1)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * Every flag is false, so the dispatcher is unscoped and a new one is created per lookup.
     */
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
