/*
 * Toothpick module for the OTP entry screen: binds the supplied EnterOtpFragment instance and one
 * EnterOtpBindings per installing scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.authorization.enterotp.EnterOtpBindings
import com.selrorel.sdk.screen.authorization.enterotp.EnterOtpFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EnterOtpModule(view: EnterOtpFragment) : Module() {

    init {
        bind<EnterOtpFragment>().toInstance(view)

        bind<EnterOtpBindings>().toClass<EnterOtpBindings>().singleton()
    }
}
