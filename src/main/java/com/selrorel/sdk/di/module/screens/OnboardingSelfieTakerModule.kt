/*
 * Registers, for a Toothpick scope, the given OnboardingSelfieTakerFragment and one
 * OnboardingSelfieTakerBindings built from its class.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.selfie.take.OnboardingSelfieTakerBindings
import com.selrorel.sdk.screen.selfie.take.OnboardingSelfieTakerFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class OnboardingSelfieTakerModule(
    view: OnboardingSelfieTakerFragment
) : Module() {
    init {
        // Bound to the existing instance, so injection never constructs another fragment.
        bind<OnboardingSelfieTakerFragment>()
            .toInstance(view)
        bind(OnboardingSelfieTakerBindings::class)
            .toClass<OnboardingSelfieTakerBindings>()
            .singleton()
    }
}
