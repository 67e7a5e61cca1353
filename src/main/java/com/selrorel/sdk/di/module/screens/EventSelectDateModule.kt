/*
 * Toothpick module for the event date selection screen, binding the passed
 * EventsSelectDateFragment as an instance and EventsSelectDateBindings as a per-scope singleton.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.events.filter.EventsSelectDateBindings
import com.selrorel.sdk.screen.events.filter.EventsSelectDateFragment
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EventSelectDateModule(view: EventsSelectDateFragment) : Module() {

    init {
        bind<EventsSelectDateFragment>().toInstance(view)

        bind<EventsSelectDateBindings>().toClass<EventsSelectDateBindings>().singleton()
    }
}
