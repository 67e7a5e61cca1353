/*
 * Builds an ApplicationStateStore.ActorImpl for the Toothpick injection library. createInstance
 * resolves each of the actor's eight dependencies from the scope it is given and passes them to
 * the constructor. getTargetScope returns that same scope. Every annotation query answers false,
 * so the actor is reported as neither scoped, singleton nor releasable.
 */
package com.selrorel.sdk.feature

import com.selrorel.core.repository.INotificationInteractor
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.sdk.navigation.Router
import com.selrorel.sdk.use_case.LocationInteractor
import toothpick.Factory
import toothpick.Scope

class `ApplicationStateStore$ActorImpl__Factory` : Factory<ApplicationStateStore.ActorImpl> {

    /**
     * Each getInstance call needs a binding reachable from the target scope. The argument order in
     * the return line must match the ActorImpl constructor exactly: router, schedulers, user
     * state, partner, notification, location, resource provider, then email sender.
     */
    override fun createInstance(scope: Scope): ApplicationStateStore.ActorImpl {
        val targetScope: Scope = getTargetScope(scope)
        val router = targetScope.getInstance(Router::class.java)
        val schedulers = targetScope.getInstance(IRxSchedulersProvider::class.java)
        val userStateRepository = targetScope.getInstance(IUserStateRepository::class.java)
        val partnerRepository = targetScope.getInstance(IPartnerRepository::class.java)
        val notificationInteractor = targetScope.getInstance(INotificationInteractor::class.java)
        val locationInteractor = targetScope.getInstance(LocationInteractor::class.java)
        val resourceProvider = targetScope.getInstance(IResourceProvider::class.java)
        val emailSender = targetScope.getInstance(EmailSender::class.java)
        return ApplicationStateStore.ActorImpl(router, schedulers, userStateRepository, partnerRepository, notificationInteractor, locationInteractor, resourceProvider, emailSender)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    override fun hasReleasableAnnotation() = false

}
