/*
 * Builds AuthorizationStore.ActorImpl for Toothpick from three objects looked up in the scope it
 * is asked from: a user state repository, an Rx schedulers provider and a notification interactor.
 * They are passed to the constructor in that order.
 */
package com.selrorel.sdk.screen.authorization

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `AuthorizationStore$ActorImpl__Factory` : Factory<AuthorizationStore.ActorImpl> {

    override fun createInstance(scope: Scope): AuthorizationStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(com.selrorel.core.repository.user.IUserStateRepository::class.java)
        val param2 = targetScope.getInstance(com.selrorel.core.tools.rx.IRxSchedulersProvider::class.java)
        val param3 = targetScope.getInstance(com.selrorel.core.repository.INotificationInteractor::class.java)
        return AuthorizationStore.ActorImpl(param1, param2, param3)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * All five flags are false, so Toothpick treats the actor as unscoped and not a singleton, and
     * builds a new one for each lookup in whatever scope asks for it.
     */
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
