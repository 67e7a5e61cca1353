/*
 * Toothpick module that registers a caller-supplied ApplicationStateStore integration binder, so
 * every injection of that type receives this exact object.
 */
package com.selrorel.sdk.di.module.stores

import com.selrorel.sdk.feature.ApplicationStateStore
import toothpick.config.Module

class ApplicationStateModule(
    integrationBinder: ApplicationStateStore.ApplicationStateIntegrationBinder
) : Module() {

    init {
        bind(ApplicationStateStore.ApplicationStateIntegrationBinder::class.java).toInstance(integrationBinder)
    }

}
