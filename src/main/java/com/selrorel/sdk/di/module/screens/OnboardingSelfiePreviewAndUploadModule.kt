/*
 * Toothpick module giving one scope the passed OnboardingSelfiePreviewFragment instance and a
 * shared OnboardingSelfiePreviewBindings.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.selfie.upload.OnboardingSelfiePreviewBindings
import com.selrorel.sdk.screen.selfie.upload.OnboardingSelfiePreviewFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class OnboardingSelfiePreviewAndUploadModule(
    view: OnboardingSelfiePreviewFragment
) : Module() {
    init {
        bind<OnboardingSelfiePreviewFragment>()
            .toInstance(view)
        // singleton() means every lookup within the installing scope returns the same bindings
        // object, not a new one.
        bind(OnboardingSelfiePreviewBindings::class)
            .toClass<OnboardingSelfiePreviewBindings>()
            .singleton()
    }
}
