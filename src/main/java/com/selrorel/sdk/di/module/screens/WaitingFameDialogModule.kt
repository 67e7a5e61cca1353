/*
 * Binds the supplied WaitingFameDialogFragment and a single WaitingFameDialogBindings into the
 * Toothpick scope that installs this module.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.dialog.waiting_fame.WaitingFameDialogBindings
import com.selrorel.sdk.screen.dialog.waiting_fame.WaitingFameDialogFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class WaitingFameDialogModule(
    view: WaitingFameDialogFragment
) : Module() {
    init {
        // toInstance hands out this exact dialog object rather than letting Toothpick create one.
        bind<WaitingFameDialogFragment>()
            .toInstance(view)
        bind(WaitingFameDialogBindings::class)
            .toClass<WaitingFameDialogBindings>()
            .singleton()
    }
}
