/*
 * Binds the EventsFragment and the caller-supplied IEventsNewsListener as fixed instances in a
 * Toothpick scope, and EventsBindings as a class the scope builds once and shares.
 */
package com.selrorel.sdk.di.module.screens

import com.selrorel.sdk.screen.events.EventsBindings
import com.selrorel.sdk.screen.events.EventsFragment
import com.selrorel.sdk.screen.events.IEventsNewsListener
import toothpick.config.Module
import toothpick.ktp.binding.bind

class EventsModule(
        view: EventsFragment,
        eventsNewsListener: IEventsNewsListener
) : Module() {
    init {
        bind<EventsFragment>().toInstance(view)

        bind<EventsBindings>().toClass<EventsBindings>().singleton()

        bind<IEventsNewsListener>().toInstance(eventsNewsListener)
    }
}
