/*
 * Binds AppData to itself as a singleton, so every injector in the scope shares one instance.
 */
package com.selrorel.core.di.module.tools

import com.selrorel.core.preferences.AppData
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass

class PreferencesModule : Module() {

    init {
        bind<AppData>().toClass<AppData>().singleton()
    }
}
