/*
 * Toothpick module that exposes the given MainMenuFragment and declares MainMenuBindings a
 * singleton within the scope that installs it.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.menu.MainMenuBindings
import com.selrorel.sdk.screen.menu.MainMenuFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class MainMenuModule(view: MainMenuFragment) : Module() {
    init {
        bind<MainMenuFragment>().toInstance(view)

        bind<MainMenuBindings>().toClass<MainMenuBindings>().singleton()
    }
}
