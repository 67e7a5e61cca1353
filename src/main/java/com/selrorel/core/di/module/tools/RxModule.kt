/*
 * Binds the disposable manager as a scope singleton and the schedulers provider as a single
 * ready-made object.
 */
package com.selrorel.core.di.module.tools

import com.selrorel.core.tools.rx.DisposableManager
import com.selrorel.core.tools.rx.IDisposableManager
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.tools.rx.RxSchedulersProvider
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass
import toothpick.ktp.binding.toInstance

class RxModule : Module() {

    init {
        bind<IDisposableManager>().toClass<DisposableManager>().singleton()
        // This object is created when the module is constructed, before any injection requests it.
        bind<IRxSchedulersProvider>().toInstance(RxSchedulersProvider())
    }
}
