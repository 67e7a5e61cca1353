/*
 * Binds the application Context under the ForApplication name and RemoteConfigInteractor as a
 * singleton. Classes that need this Context must request it with that same qualifier.
 */
package com.selrorel.core.di.module

import android.content.Context
import com.selrorel.core.di.ForApplication
import com.selrorel.core.use_case.RemoteConfigInteractor
import toothpick.config.Module
import toothpick.ktp.binding.bind

class AppModule(private val applicationContext: Context) : Module() {

    init {
        bind<Context>().withName<ForApplication>().toInstance(applicationContext)
        bind(RemoteConfigInteractor::class).toClass<RemoteConfigInteractor>().singleton()
    }

}
