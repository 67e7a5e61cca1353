/*
 * Builds SelfieTakerStore.ActorImpl for Toothpick by hand, with no scope, singleton or releasable
 * flags, so each request yields a new actor. createInstance resolves the Rx schedulers provider
 * and the selfie repository from the given scope and passes them to the constructor.
 */
package com.selrorel.sdk.screen.selfie

import com.selrorel.core.repository.selfie.ISelfieRepository
import com.selrorel.core.tools.rx.IRxSchedulersProvider

import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by the "<class name>__Factory" naming convention
class `SelfieTakerStore$ActorImpl__Factory` : Factory<SelfieTakerStore.ActorImpl> {
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    override fun getTargetScope(scope: Scope) = scope

    override fun createInstance(scope: Scope): SelfieTakerStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        // Both dependencies must already be bound in this scope or an ancestor, otherwise
        // getInstance fails and no actor is built.
        val rxSchedulersProvider = targetScope.getInstance(IRxSchedulersProvider::class.java)
        val selfieRepository = targetScope.getInstance(ISelfieRepository::class.java)
        return SelfieTakerStore.ActorImpl(rxSchedulersProvider, selfieRepository)
    }
}
