/*
 * Exposes the EnterBirthdayFragment it receives to Toothpick and binds EnterBirthdayBindings to
 * its own class as a scope singleton, so injected consumers share one instance.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.onboarding.enterbirthday.EnterBirthdayBindings
import com.selrorel.sdk.screen.onboarding.enterbirthday.EnterBirthdayFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EnterBirthdayModule(view: EnterBirthdayFragment) : Module() {

    init {
        bind<EnterBirthdayFragment>().toInstance(view)

        bind<EnterBirthdayBindings>().toClass<EnterBirthdayBindings>().singleton()
    }
}
