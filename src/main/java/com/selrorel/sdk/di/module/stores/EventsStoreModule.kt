/*
 * Toothpick module that binds EventsStore and SelfieTakerStore to their own classes as singletons,
 * so each installing scope shares one instance of each.
 */
package com.selrorel.sdk.di.module.stores

import com.selrorel.sdk.screen.events.EventsStore
import com.selrorel.sdk.screen.selfie.SelfieTakerStore
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EventsStoreModule : Module() {

    init {
        bind<EventsStore>().toClass<EventsStore>().singleton()
        bind<SelfieTakerStore>().toClass<SelfieTakerStore>().singleton()
    }

}
