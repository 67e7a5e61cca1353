/*
 * Binds the ConsentingParentFragment supplied at construction into the Toothpick scope, and
 * declares ConsentingParentBindings a scope singleton so all injection points there share one
 * instance.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentBindings
import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ConsentingParentModule(view: ConsentingParentFragment) : Module() {
    init {
        bind<ConsentingParentFragment>().toInstance(view)

        bind<ConsentingParentBindings>().toClass<ConsentingParentBindings>().singleton()
    }
}
