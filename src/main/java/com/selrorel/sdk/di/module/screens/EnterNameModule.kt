/*
 * Provides a Toothpick scope with the passed EnterNameFragment and a scope-wide single
 * EnterNameBindings that the injector constructs itself.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.onboarding.entername.EnterNameBindings
import com.selrorel.sdk.screen.onboarding.entername.EnterNameFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EnterNameModule(view: EnterNameFragment) : Module() {

    init {
        bind<EnterNameFragment>().toInstance(view)

        bind<EnterNameBindings>().toClass<EnterNameBindings>().singleton()
    }
}
