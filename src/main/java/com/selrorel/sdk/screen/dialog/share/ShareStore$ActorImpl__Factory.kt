/*
 * Builds ShareStore.ActorImpl for Toothpick from an Rx schedulers provider and a
 * ShareMomentInteractorFactory. Both are taken from the requesting scope and passed to the
 * constructor in that order.
 */
package com.selrorel.sdk.screen.dialog.share

import toothpick.Factory
import toothpick.Scope

// Toothpick finds this factory by the binary name of the class plus "__Factory".
class `ShareStore$ActorImpl__Factory` : Factory<ShareStore.ActorImpl> {

    override fun createInstance(scope: Scope): ShareStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(com.selrorel.core.tools.rx.IRxSchedulersProvider::class.java)
        val param2 = targetScope.getInstance(com.selrorel.core.use_case.share.ShareMomentInteractor.ShareMomentInteractorFactory::class.java)
        return ShareStore.ActorImpl(param1, param2)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * With all flags false the actor is unscoped, so Toothpick builds a new one on each lookup
     * rather than caching one.
     */
    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false
}
