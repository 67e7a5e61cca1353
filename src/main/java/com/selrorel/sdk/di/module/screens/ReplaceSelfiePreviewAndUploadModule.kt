/*
 * Binds the given ReplaceSelfiePreviewFragment and one ReplaceSelfiePreviewBindings into the
 * Toothpick scope this module is installed in.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.selfie.upload.ReplaceSelfiePreviewBindings
import com.selrorel.sdk.screen.selfie.upload.ReplaceSelfiePreviewFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

/**
 * The view argument is only captured by the init block and is not kept as a property.
 */
class ReplaceSelfiePreviewAndUploadModule(
    view: ReplaceSelfiePreviewFragment
) : Module() {
    init {
        bind<ReplaceSelfiePreviewFragment>()
            .toInstance(view)
        bind(ReplaceSelfiePreviewBindings::class)
            .toClass<ReplaceSelfiePreviewBindings>()
            .singleton()
    }
}
