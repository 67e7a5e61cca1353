/*
 * Toothpick module that binds ShareStore to its own class as a singleton within the installing
 * scope.
 */
package com.selrorel.sdk.di.module.stores

import com.selrorel.sdk.screen.dialog.share.ShareStore
import toothpick.config.Module
import toothpick.ktp.binding.bind

class ShareStoreModule : Module() {

    init {
        bind<ShareStore>().toClass<ShareStore>().singleton()
    }

}
