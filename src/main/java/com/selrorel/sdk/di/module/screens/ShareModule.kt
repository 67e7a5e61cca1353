/*
 * Toothpick module exposing the given ShareDialogFragment instance and a shared ShareBindings to
 * its scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.dialog.share.ShareBindings
import com.selrorel.sdk.screen.dialog.share.ShareDialogFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ShareModule(
    view: ShareDialogFragment
) : Module() {
    init {
        bind<ShareDialogFragment>()
            .toInstance(view)
        // One ShareBindings per installing scope, reused by every injection there.
        bind(ShareBindings::class)
            .toClass<ShareBindings>()
            .singleton()
    }
}
