/*
 * Builds ReplaceSelfieStore.ReplaceSelfieNavigationDispatcher for Toothpick around the
 * IParentNavigationDispatcher that the requesting scope provides. The scope is used as is, since
 * no scope annotation redirects the lookup.
 */
package com.selrorel.sdk.screen.selfie

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `ReplaceSelfieStore$ReplaceSelfieNavigationDispatcher__Factory` : Factory<ReplaceSelfieStore.ReplaceSelfieNavigationDispatcher> {

    override fun createInstance(scope: Scope): ReplaceSelfieStore.ReplaceSelfieNavigationDispatcher {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(com.selrorel.sdk.navigation.IParentNavigationDispatcher::class.java)
        return ReplaceSelfieStore.ReplaceSelfieNavigationDispatcher(param1)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * Every flag is false, so the dispatcher is unscoped and a new one is built each lookup.
     */
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
