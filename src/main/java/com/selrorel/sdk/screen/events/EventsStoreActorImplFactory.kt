/*
 * Builds the events store actor for Toothpick by taking eleven dependencies from the given scope
 * and passing them to the constructor by name. The factory keeps nothing between calls, so each
 * createInstance call returns a new actor. All five annotation flags return false, so no
 * singleton, scope or releasable handling is asked for.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.moments.IMomentsRepository
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.core.util.StringUtils
import com.selrorel.sdk.navigation.Router
import com.selrorel.sdk.screen.events.mapper.EventMapper
import com.selrorel.sdk.screen.events.mapper.MediaMapper

import toothpick.Factory
import toothpick.Scope

// Name follows Toothpick's "<class>__Factory" lookup convention.
class `EventsStore$ActorImpl__Factory` : Factory<EventsStore.ActorImpl> {

    override fun createInstance(scope: Scope): EventsStore.ActorImpl {
        // All lookups below go through this scope, which getTargetScope returns unchanged.
        val targetScope = getTargetScope(scope)
        // Named arguments tie each resolved instance to its parameter, so a reordered constructor
        // still gets the right values.
        return EventsStore.ActorImpl(
            schedulers = targetScope.getInstance(IRxSchedulersProvider::class.java),
            eventsRepository = targetScope.getInstance(IFameEventsRepository::class.java),
            eventMapper = targetScope.getInstance(EventMapper::class.java),
            mediaMapper = targetScope.getInstance(MediaMapper::class.java),
            myMomentsRepository = targetScope.getInstance(IMomentsRepository::class.java),
            partnerRepository = targetScope.getInstance(IPartnerRepository::class.java),
            userRepository = targetScope.getInstance(IUserRepository::class.java),
            stringUtils = targetScope.getInstance(com.selrorel.core.util.StringUtils::class.java),
            resourceProvider = targetScope.getInstance(IResourceProvider::class.java),
            router = targetScope.getInstance(Router::class.java),
            emailSender = targetScope.getInstance(EmailSender::class.java)
        )
    }

    /**
     * @return the given scope, used to resolve the dependencies
     * */
    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * This and the four flags below all return false, declaring the actor neither singleton,
     * scoped nor releasable.
     */
    override fun hasProvidesReleasableAnnotation(): Boolean = false

    override fun hasProvidesSingletonAnnotation(): Boolean = false

    override fun hasReleasableAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasSingletonAnnotation(): Boolean = false
}
