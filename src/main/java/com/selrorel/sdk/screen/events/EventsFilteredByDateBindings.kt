/*
 * Gives the date-filtered events fragment the same four bindings as EventsBindings, reusing its
 * nested transformers and news listener. The injected EventsStore drives this view model and
 * receives this fragment's wishes, and application-state news is routed into it too.
 */
package com.selrorel.sdk.screen.events

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.ErrorHandlingStartStopBindings
import com.selrorel.sdk.screen.events.mapper.EventViewModelMapper
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import javax.inject.Inject

class EventsFilteredByDateBindings @Inject constructor(
    view: EventsFilteredByDateFragment,
    private val eventsStore: EventsStore,
    resourceProvider: IResourceProvider,
    private val mapper: EventViewModelMapper,
    private val eventsNewsListener: IEventsNewsListener,
    private val applicationStateStore: ApplicationStateStore
) : ErrorHandlingStartStopBindings<EventsFilteredByDateFragment>(view, eventsStore.news, resourceProvider) {

    override fun setup(view: EventsFilteredByDateFragment) {
        super.setup(view)

        // The home list still follows the store's homeEventsStatus, so this fragment shows the
        // date-filtered list only while that status is DateFilter.
        binder.bind(eventsStore to view using EventsBindings.ViewModelTransformer(mapper))
        binder.bind(eventsStore.news to EventsBindings.NewsListener(eventsNewsListener))
        binder.bind(view to eventsStore using EventsBindings.EventUiEventTransformer())

        binder.bind(applicationStateStore.news to eventsStore using EventsBindings.AppStateStoreNewsTransformer())
    }
}
