/*
 * Toothpick module binding the given EnterEmailFragment by instance and EnterEmailBindings by
 * class, the latter kept as one instance for the lifetime of the installing scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.onboarding.enteremail.EnterEmailBindings
import com.selrorel.sdk.screen.onboarding.enteremail.EnterEmailFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EnterEmailModule(view: EnterEmailFragment) : Module() {

    init {
        bind<EnterEmailFragment>().toInstance(view)

        bind<EnterEmailBindings>().toClass<EnterEmailBindings>().singleton()
    }
}
