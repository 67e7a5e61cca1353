/*
 * Builds EnterEmailStore.ActorImpl for Toothpick. It takes the four dependencies from the
 * requesting scope and passes them to the constructor by position. Every annotation flag returns
 * false, so Toothpick treats the actor as unscoped and builds a new one for each request instead
 * of caching it.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

import com.selrorel.core.repository.ConnectionChecker
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by this generated class name
@Suppress("ClassName")
class `EnterEmailStore$ActorImpl__Factory` : Factory<EnterEmailStore.ActorImpl> {

    /**
     * Each looked-up type needs a binding reachable from targetScope. The local variables must
     * stay in constructor order, because the arguments are passed by position.
     */
    override fun createInstance(scope: Scope): EnterEmailStore.ActorImpl {
        val targetScope = getTargetScope(scope)
        val userRepository: IUserRepository = targetScope.getInstance(IUserRepository::class.java)
        val schedulers: IRxSchedulersProvider = targetScope.getInstance(IRxSchedulersProvider::class.java)
        val resource: IResourceProvider = targetScope.getInstance(IResourceProvider::class.java)
        val connectionChecker: ConnectionChecker = targetScope.getInstance(ConnectionChecker::class.java)
        return EnterEmailStore.ActorImpl(
            userRepository,
            schedulers,
            resource,
            connectionChecker
        )
    }

    /**
     * Returning the given scope unchanged resolves the dependencies where the actor was requested.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonAnnotation(): Boolean {
        return false
    }

    override fun hasSingletonAnnotation(): Boolean {
        return false
    }

}
