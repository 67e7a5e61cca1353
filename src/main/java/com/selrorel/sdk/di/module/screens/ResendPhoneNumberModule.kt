/*
 * Binds the passed ResendOtpFragment and a scope-wide ResendOtpBindings into whichever Toothpick
 * scope installs this module.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.authorization.resendotp.ResendOtpBindings
import com.selrorel.sdk.screen.authorization.resendotp.ResendOtpFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ResendPhoneNumberModule(
    view: ResendOtpFragment
) : Module() {
    init {
        bind<ResendOtpFragment>()
            .toInstance(view)
        // There is one ResendOtpBindings per scope, and it is held for as long as that scope
        // lives.
        bind(ResendOtpBindings::class)
            .toClass<ResendOtpBindings>()
            .singleton()
    }
}
