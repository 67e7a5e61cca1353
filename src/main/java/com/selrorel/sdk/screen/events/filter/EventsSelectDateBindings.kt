/*
 * Connects the date-selection screen to the shared EventsStore: the superclass receives the
 * store's news and a resource provider for error handling, then setup maps the fragment's UI
 * events to store wishes and binds them into the store.
 */
package com.selrorel.sdk.screen.events.filter

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.mvi.bindings.ErrorHandlingStartStopBindings
import com.selrorel.sdk.screen.events.EventsStore
import javax.inject.Inject

class EventsSelectDateBindings @Inject constructor(
    view: EventsSelectDateFragment,
    private val eventsStore: EventsStore,
    private val resourceProvider: IResourceProvider
) : ErrorHandlingStartStopBindings<EventsSelectDateFragment>(view, eventsStore.news, resourceProvider) {

    override fun setup(view: EventsSelectDateFragment) {
        super.setup(view)
        // Events the transformer maps to null produce no wish, so they never reach the store.
        binder.bind(view to eventsStore using FilterMainUiEventTransformer())
    }

    class FilterMainUiEventTransformer : (EventsSelectDateUiEvent) -> EventsStore.Wish? {
        /**
         * SelectedDateChanged passes its date into SetFilterSelectedDate, and Close becomes
         * CloseDateSelection.
         */
        override fun invoke(event: EventsSelectDateUiEvent): EventsStore.Wish? = when (event) {
            is EventsSelectDateUiEvent.SelectedDateChanged -> EventsStore.Wish.SetFilterSelectedDate(event.selectedDate)
            EventsSelectDateUiEvent.Close -> EventsStore.Wish.CloseDateSelection
            else -> null
        }
    }
}
