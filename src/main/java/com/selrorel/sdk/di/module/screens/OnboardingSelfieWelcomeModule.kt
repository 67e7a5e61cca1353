/*
 * Toothpick module that binds the supplied OnboardingSelfieWelcomeFragment and a single
 * OnboardingSelfieWelcomeBindings for the scope that installs it.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.selfie.welcome.OnboardingSelfieWelcomeBindings
import com.selrorel.sdk.screen.selfie.welcome.OnboardingSelfieWelcomeFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class OnboardingSelfieWelcomeModule(
    view: OnboardingSelfieWelcomeFragment
) : Module() {
    init {
        bind<OnboardingSelfieWelcomeFragment>()
            .toInstance(view)
        // Bound to its own class, so Toothpick creates it when first requested and reuses it
        // afterward.
        bind(OnboardingSelfieWelcomeBindings::class)
            .toClass<OnboardingSelfieWelcomeBindings>()
            .singleton()
    }
}
