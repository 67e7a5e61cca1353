/*
 * Supplies a Toothpick scope with the given ReplaceSelfieWelcomeFragment and a single
 * ReplaceSelfieWelcomeBindings.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.selfie.welcome.ReplaceSelfieWelcomeBindings
import com.selrorel.sdk.screen.selfie.welcome.ReplaceSelfieWelcomeFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ReplaceSelfieWelcomeModule(
    view: ReplaceSelfieWelcomeFragment
) : Module() {
    init {
        bind<ReplaceSelfieWelcomeFragment>()
            .toInstance(view)
        // Without singleton(), each injection of ReplaceSelfieWelcomeBindings would get a fresh
        // instance.
        bind(ReplaceSelfieWelcomeBindings::class)
            .toClass<ReplaceSelfieWelcomeBindings>()
            .singleton()
    }
}
