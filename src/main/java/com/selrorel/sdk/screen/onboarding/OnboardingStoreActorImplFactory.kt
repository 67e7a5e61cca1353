/*
 * Builds OnboardingStore.ActorImpl for Toothpick. createInstance resolves each of the seven
 * constructor dependencies from the given scope. Context is looked up under the ForApplication
 * qualifier name. The scope is used as given, and every annotation flag returns false, so the
 * actor is marked as neither scoped, singleton nor releasable.
 */
package com.selrorel.sdk.screen.onboarding

import android.content.Context
import com.selrorel.core.di.ForApplication
import com.selrorel.core.repository.selfie.ISelfieRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.service.ICreateAccountService
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import toothpick.Factory
import toothpick.Scope

/**
 * The name follows the ClassName__Factory form by which Toothpick finds a factory for the nested
 * ActorImpl class.
 */
class `OnboardingStore$ActorImpl__Factory` : Factory<OnboardingStore.ActorImpl> {
    override fun hasReleasableAnnotation() = false

    override fun getTargetScope(scope: Scope) = scope

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false

    override fun hasProvidesReleasableAnnotation() = false

    override fun createInstance(scope: Scope) =
        with(getTargetScope(scope)) {
            // Arguments are passed in the constructor's parameter order.
            OnboardingStore.ActorImpl(
                getInstance(ICreateAccountService::class.java),
                getInstance(Context::class.java, ForApplication::class.java.name),
                getInstance(IRxSchedulersProvider::class.java),
                getInstance(IUserRepository::class.java),
                getInstance(ISelfieRepository::class.java),
                getInstance(UpdateProfileMapper::class.java),
                getInstance(IUserStateRepository::class.java),
            )
        }

    override fun hasProvidesSingletonAnnotation() = false
}
