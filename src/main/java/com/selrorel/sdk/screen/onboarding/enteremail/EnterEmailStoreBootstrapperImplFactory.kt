/*
 * Builds EnterEmailStore.BootstrapperImpl for Toothpick by fetching OnboardingStore from the
 * requesting scope. Every annotation flag is false, so each request gives a new bootstrapper, and
 * each one reads the onboarding email again when it is built.
 */
package com.selrorel.sdk.screen.onboarding.enteremail

import com.selrorel.sdk.screen.onboarding.OnboardingStore
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by this generated class name
@Suppress("ClassName")
class `EnterEmailStore$BootstrapperImpl__Factory` : Factory<EnterEmailStore.BootstrapperImpl> {

    /**
     * OnboardingStore must already be resolvable here, because the bootstrapper reads its state
     * inside its constructor.
     */
    override fun createInstance(scope: Scope): EnterEmailStore.BootstrapperImpl {
        return EnterEmailStore.BootstrapperImpl(
            onboardingStore = getTargetScope(scope).getInstance(OnboardingStore::class.java)
        )
    }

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
