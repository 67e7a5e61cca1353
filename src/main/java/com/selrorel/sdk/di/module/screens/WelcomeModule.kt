/*
 * Toothpick module binding the given WelcomeFragment and one WelcomeBindings for the installing
 * scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.welcome.WelcomeBindings
import com.selrorel.sdk.screen.welcome.WelcomeFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class WelcomeModule(
    view: WelcomeFragment
) : Module() {
    init {

        bind<WelcomeFragment>()
            .toInstance(view)

        // singleton() keeps a single WelcomeBindings per scope across lookups.
        bind(WelcomeBindings::class)
            .toClass<WelcomeBindings>()
            .singleton()
    }

}
