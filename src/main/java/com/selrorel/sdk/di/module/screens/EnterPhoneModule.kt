/*
 * Binds the given EnterPhoneFragment into a Toothpick scope and declares EnterPhoneBindings a
 * singleton there, so every injection in that scope receives the same object.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.authorization.enterphone.EnterPhoneBindings
import com.selrorel.sdk.screen.authorization.enterphone.EnterPhoneFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EnterPhoneModule(view: EnterPhoneFragment) : Module() {

    init {
        bind<EnterPhoneFragment>().toInstance(view)

        bind<EnterPhoneBindings>().toClass<EnterPhoneBindings>().singleton()
    }
}
