/*
 * Builds MainMenuStore.ActorImpl for Toothpick with the UserRepository from the requesting scope
 * as its only constructor argument.
 */
package com.selrorel.sdk.screen.menu

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `MainMenuStore$ActorImpl__Factory` : Factory<MainMenuStore.ActorImpl> {

    override fun createInstance(scope: Scope): MainMenuStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(com.selrorel.core.repository.user.UserRepository::class.java)
        return MainMenuStore.ActorImpl(param1)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * All flags are false, so the actor is unscoped and each lookup builds a new one instead of
     * reusing an earlier one.
     */
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
