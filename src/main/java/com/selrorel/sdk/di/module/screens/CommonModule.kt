/*
 * Supplies a Toothpick scope with the CommonActivity passed in and a single CommonBindings built
 * by the injector for that scope.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.common.CommonActivity
import com.selrorel.sdk.screen.common.CommonBindings
import toothpick.config.Module
import toothpick.ktp.binding.bind

class CommonModule(view: CommonActivity) : Module() {
    init {
        bind<CommonActivity>().toInstance(view)

        bind<CommonBindings>().toClass<CommonBindings>().singleton()
    }
}
