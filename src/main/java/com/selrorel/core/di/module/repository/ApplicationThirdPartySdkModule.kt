/*
 * Binds FacebookInteractor to itself as a scope singleton, so every injection point shares one
 * instance.
 */
package com.selrorel.core.di.module.repository

import com.selrorel.core.use_case.facebook.FacebookInteractor
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass

class ApplicationThirdPartySdkModule : Module() {
    init {
        bind<FacebookInteractor>().toClass<FacebookInteractor>().singleton()
    }
}
