/*
 * Toothpick module for the events-by-date fragment: besides the fragment and a per-scope
 * EventsFilteredByDateBindings singleton, it binds the IEventsNewsListener supplied by the caller,
 * so injected code receives that exact listener object.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.events.EventsFilteredByDateBindings
import com.selrorel.sdk.screen.events.EventsFilteredByDateFragment
import com.selrorel.sdk.screen.events.IEventsNewsListener
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EventsFilteredByDateModule(
        view: EventsFilteredByDateFragment,
        eventsNewsListener: IEventsNewsListener
) : Module() {
    init {
        bind<EventsFilteredByDateFragment>().toInstance(view)

        bind<EventsFilteredByDateBindings>().toClass<EventsFilteredByDateBindings>().singleton()

        bind<IEventsNewsListener>().toInstance(eventsNewsListener)
    }
}
