package com.selrorel.sdk.screen.events

import com.badoo.binder.Binder
import com.badoo.binder.using
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.screen.events.enums.EventType
import java.util.Date
import javax.inject.Inject

/**
 * Parent store for the events screen. It owns three child loading stores (regular, filtered by
 * text, filtered by date) and merges their state and scroll news into its own wishes.
 */
class EventsStore @Inject constructor(
    actor: ActorImpl,
    bootstrapper: BootstrapperImpl,
    newsPublisher: NewsPublisherImpl,
    private val regularEventsLoadingStore: EventsLoadingStore,
    private val filteredByTextEventsLoadingStore: EventsLoadingStore,
    private val filteredByDateEventsLoadingStore: EventsLoadingStore,
    eventsNavigationDispatcher: EventsNavigationDispatcher
) : BaseStore<Wish, Wish, Effect, State, News, IntegrationEvent, NavigationEvent>(
    State(),
    bootstrapper,
    { it },
    actor,
    ReducerImpl(),
    PostprocessorImpl(),
    newsPublisher,
    IntegrationEventPublisherImpl(),
    NavigationProcessor(NavigationPublisherImpl(), eventsNavigationDispatcher)) {

    companion object {
        /**
         * The delay is in seconds. Name and value only; its use is not in this file.
         */
        const val RESET_NEW_FAME_COUNT_DELAY_SEC = 2L
    }

    // Always returns null, so no wish ever triggers a follow-up action after its effect.
    class PostprocessorImpl : (Wish, Effect, State) -> Nothing? {

        override operator fun invoke(wish: Wish, effect: Effect, state: State) = null
    }

    // Wraps every regular-list state update in a wish, so the parent state can mirror the child
    // store.
    private class RegularHomeEventsLoadingToParentStateTransformer :
        (EventsLoadingStore.State) -> Wish {
        override fun invoke(state: EventsLoadingStore.State): Wish {
            return Wish.UpdateRegularHomeEventsState(state)
        }
    }

    private class RegularHomeEventsLoadingNewsToParentStateTransformer :
        (EventsLoadingStore.News) -> Wish? {
        /**
         * Only ScrollToEvent turns into a wish. Every other child news maps to null and so yields
         * no wish.
         */
        override fun invoke(news: EventsLoadingStore.News): Wish? = when (news) {
            is EventsLoadingStore.News.ScrollToEvent -> Wish.ScrollToPosition(
                EventType.Home,
                news.scrollPosition,
                news.smoothly
            )

            else -> null
        }
    }

    // Same role as the regular mapper, but for the text-filtered list.
    private class FilteredByTextEventsLoadingToParentStateTransformer :
        (EventsLoadingStore.State) -> Wish {
        override fun invoke(state: EventsLoadingStore.State): Wish {
            return Wish.UpdateFilterByTextEventsState(state)
        }
    }

    private class FilteredByTextEventsLoadingNewsToParentStateTransformer :
        (EventsLoadingStore.News) -> Wish? {
        override fun invoke(news: EventsLoadingStore.News): Wish? = when (news) {
            is EventsLoadingStore.News.ScrollToEvent -> Wish.ScrollToPosition(
                EventType.Home,
                news.scrollPosition,
                news.smoothly
            )

            else -> null
        }
    }

    // Same role as the regular mapper, but for the date-filtered list.
    private class FilteredByDateEventsLoadingToParentStateTransformer :
        (EventsLoadingStore.State) -> Wish {
        override fun invoke(state: EventsLoadingStore.State): Wish {
            return Wish.UpdateFilterByDateEventsState(state)
        }
    }

    private class FilteredByDateEventsLoadingNewsToParentStateTransformer :
        (EventsLoadingStore.News) -> Wish? {
        override fun invoke(news: EventsLoadingStore.News): Wish? = when (news) {
            is EventsLoadingStore.News.ScrollToEvent -> Wish.ScrollToPosition(
                EventType.Home,
                news.scrollPosition,
                news.smoothly
            )

            else -> null
        }
    }

    init {
        // This Binder is built without a lifecycle, so the bindings start as soon as the store is
        // constructed.
        Binder().apply {
            // A child state reaches the parent only through these bindings. Removing one leaves
            // that list's part of the parent state stale.
            bind(regularEventsLoadingStore to this@EventsStore using RegularHomeEventsLoadingToParentStateTransformer())
            bind(filteredByTextEventsLoadingStore to this@EventsStore using FilteredByTextEventsLoadingToParentStateTransformer())
            bind(filteredByDateEventsLoadingStore to this@EventsStore using FilteredByDateEventsLoadingToParentStateTransformer())
            // News bindings carry scroll requests up from each child. They are separate from the
            // state bindings above.
            bind(regularEventsLoadingStore.news to this@EventsStore using RegularHomeEventsLoadingNewsToParentStateTransformer())
            bind(filteredByTextEventsLoadingStore.news to this@EventsStore using FilteredByTextEventsLoadingNewsToParentStateTransformer())
            bind(filteredByDateEventsLoadingStore.news to this@EventsStore using FilteredByDateEventsLoadingNewsToParentStateTransformer())

            // Every integration event is offered to all three children. Each transformer decides
            // which events apply to its list.
            bind(integrationEvents to regularEventsLoadingStore using IntegrationEventsToRegularHomeEventsLoadingTransformer())
            bind(integrationEvents to filteredByTextEventsLoadingStore using IntegrationEventsToFilteredByTextEventsLoadingTransformer())
            bind(integrationEvents to filteredByDateEventsLoadingStore using IntegrationEventsToFilteredByDateEventsLoadingTransformer())
        }
    }

    // Events this store publishes to drive the child loading stores.
    sealed class IntegrationEvent {
        object LoadRegularHomeEvents : IntegrationEvent()
        data class LoadTextFilteredEvents(val searchText: String) : IntegrationEvent()
        data class LoadDateFilteredEvents(val date: Date) : IntegrationEvent()
        object UpdateRegularEvents : IntegrationEvent()

        /**
         * The direction tells the child which way to extend its loaded page range.
         */
        data class PaginateRegularHomeEvents(val direction: EventsDirection) : IntegrationEvent()

        data class PaginateFilteredByTextEvents(val direction: EventsDirection) : IntegrationEvent()

        data class PaginateFilteredByDateEvents(val direction: EventsDirection) : IntegrationEvent()

        /**
         * Carries the whole changed event model, so children can replace their copy of it.
         */
        data class EventCheckinStatusChanged(val changedEventModel: EventModel) : IntegrationEvent()
        data class TextFilterChanged(val text: String) : IntegrationEvent()
    }
}
