/*
 * Toothpick module that registers a caller-supplied OnboardingStore integration binder as a fixed
 * instance, so injections receive that object rather than a new one.
 */
package com.selrorel.sdk.di.module.stores

import com.selrorel.sdk.screen.onboarding.OnboardingStore
import toothpick.config.Module

class OnboardingStateModule(
    integrationBinder: OnboardingStore.ApplicationStateIntegrationBinder
) : Module() {

    init {
        bind(OnboardingStore.ApplicationStateIntegrationBinder::class.java).toInstance(integrationBinder)
    }

}
