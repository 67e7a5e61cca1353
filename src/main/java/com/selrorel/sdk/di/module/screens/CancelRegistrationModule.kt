/*
 * Registers Toothpick bindings for a cancel-registration dialog scope: the given fragment is
 * exposed as itself, and CancelRegistrationBindings is created once per scope that installs this
 * module.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.dialog.cancelregistration.CancelRegistrationBindings
import com.selrorel.sdk.screen.dialog.cancelregistration.CancelRegistrationDialogFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class CancelRegistrationModule(view: CancelRegistrationDialogFragment) : Module() {

    init {
        bind<CancelRegistrationDialogFragment>().toInstance(view)

        bind<CancelRegistrationBindings>().toClass<CancelRegistrationBindings>().singleton()
    }
}
