/*
 * Builds EventsLoadingStore.ActorImpl for Toothpick by pulling eight dependencies from the given
 * scope and passing them to its constructor by position. Every annotation query returns false, so
 * Toothpick does not keep the created actor as a singleton and does not tie its release to a
 * scope.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.moments.IMomentsRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.util.StringUtils
import com.selrorel.sdk.screen.events.mapper.EventMapper
import com.selrorel.sdk.screen.events.mapper.MediaMapper
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by the "<class>__Factory" binary name.
class `EventsLoadingStore$ActorImpl__Factory` : Factory<EventsLoadingStore.ActorImpl> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): EventsLoadingStore.ActorImpl {
        // getTargetScope returns the scope unchanged, so every dependency is looked up from the
        // scope the caller asked from.
        val targetScope = getTargetScope(scope)
        // Arguments are passed by position, so any change to the ActorImpl constructor's
        // parameters must be mirrored here, and a type with no binding makes the lookup fail
        // before any actor is built.
        val param1 = targetScope.getInstance(IRxSchedulersProvider::class.java)
        val param2 = targetScope.getInstance(IFameEventsRepository::class.java)
        val param3 = targetScope.getInstance(EventMapper::class.java)
        val param4 = targetScope.getInstance(MediaMapper::class.java)
        val param5 = targetScope.getInstance(IMomentsRepository::class.java)
        val param6 = targetScope.getInstance(IUserRepository::class.java)
        val param7 = targetScope.getInstance(StringUtils::class.java)
        val param8 = targetScope.getInstance(IResourceProvider::class.java)
        return EventsLoadingStore.ActorImpl(
            param1,
            param2,
            param3,
            param4,
            param5,
            param6,
            param7,
            param8
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesReleasableAnnotation(): Boolean {
        return false
    }

    override fun hasSingletonAnnotation(): Boolean {
        return false
    }
}
