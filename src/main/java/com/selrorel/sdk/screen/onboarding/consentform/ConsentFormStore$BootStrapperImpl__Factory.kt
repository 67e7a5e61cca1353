/*
 * Builds ConsentFormStore.BootStrapperImpl for Toothpick, resolving the OnboardingStore from the
 * scope it is handed. It reports no scope, singleton or releasable annotation, so each lookup
 * creates a new instance.
 */
package com.selrorel.sdk.screen.onboarding.consentform

import com.selrorel.sdk.screen.onboarding.OnboardingStore
import toothpick.Factory
import toothpick.Scope

class `ConsentFormStore$BootStrapperImpl__Factory` : Factory<ConsentFormStore.BootStrapperImpl> {
    override fun createInstance(scope: Scope): ConsentFormStore.BootStrapperImpl {
        // getTargetScope returns the scope unchanged, so the OnboardingStore comes from the same
        // scope that asked for the bootstrapper.
        val onboardingStore = getTargetScope(scope).getInstance(OnboardingStore::class.java)
        return ConsentFormStore.BootStrapperImpl(onboardingStore)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesReleasableAnnotation() = false

    override fun hasProvidesSingletonAnnotation() = false

    override fun hasReleasableAnnotation() = false

    override fun hasScopeAnnotation() = false

    override fun hasSingletonAnnotation() = false
}
