/*
 * Toothpick module that publishes the given ConsentFormFragment and has the scope build
 * ConsentFormBindings, reusing one instance for every injection within that scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormBindings
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ConsentFormModule(view: ConsentFormFragment) : Module() {

    init {
        bind<ConsentFormFragment>().toInstance(view)

        bind<ConsentFormBindings>().toClass<ConsentFormBindings>().singleton()
    }
}
