/*
 * Builds DeleteAccountStore.ActorImpl for Toothpick with its one dependency, a UserStateRepository
 * taken from the requesting scope.
 */
package com.selrorel.sdk.screen.delete_account

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `DeleteAccountStore$ActorImpl__Factory` : Factory<DeleteAccountStore.ActorImpl> {

    override fun createInstance(scope: Scope): DeleteAccountStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        // The lookup is by the concrete UserStateRepository type, so the actor receives whatever
        // the scope binds for that class, not for IUserStateRepository.
        val param1 = targetScope.getInstance(com.selrorel.core.repository.user.UserStateRepository::class.java)
        return DeleteAccountStore.ActorImpl(param1)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
