/*
 * Builds ReplaceSelfieStore.ActorImpl for Toothpick from an Rx schedulers provider and an
 * ISelfieRepository. Both are taken from the requesting scope and passed to the constructor in
 * that order.
 */
package com.selrorel.sdk.screen.selfie

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `ReplaceSelfieStore$ActorImpl__Factory` : Factory<ReplaceSelfieStore.ActorImpl> {

    override fun createInstance(scope: Scope): ReplaceSelfieStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(com.selrorel.core.tools.rx.IRxSchedulersProvider::class.java)
        val param2 = targetScope.getInstance(com.selrorel.core.repository.selfie.ISelfieRepository::class.java)
        return ReplaceSelfieStore.ActorImpl(param1, param2)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * There are no scope or singleton flags, so every lookup yields a new actor wired to the
     * current scope's schedulers and repository.
     */
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
