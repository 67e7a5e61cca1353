/*
 * Toothpick module pairing the passed ReplaceSelfieTakerFragment with a scope-wide
 * ReplaceSelfieTakerBindings.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.selfie.take.ReplaceSelfieTakerBindings
import com.selrorel.sdk.screen.selfie.take.ReplaceSelfieTakerFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ReplaceSelfieTakerModule(
    view: ReplaceSelfieTakerFragment
) : Module() {
    init {
        // Injecting ReplaceSelfieTakerFragment from this scope yields exactly the view passed to
        // the constructor.
        bind<ReplaceSelfieTakerFragment>()
            .toInstance(view)
        bind(ReplaceSelfieTakerBindings::class)
            .toClass<ReplaceSelfieTakerBindings>()
            .singleton()
    }
}
