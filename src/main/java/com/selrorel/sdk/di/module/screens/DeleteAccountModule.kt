/*
 * Toothpick module that binds the provided DeleteAccountFragment instance and makes
 * DeleteAccountBindings a singleton in the scope where the module is installed.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.delete_account.DeleteAccountBindings
import com.selrorel.sdk.screen.delete_account.DeleteAccountFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class DeleteAccountModule(view: DeleteAccountFragment) : Module() {

    init {
        bind<DeleteAccountFragment>().toInstance(view)

        bind<DeleteAccountBindings>().toClass<DeleteAccountBindings>().singleton()
    }
}
