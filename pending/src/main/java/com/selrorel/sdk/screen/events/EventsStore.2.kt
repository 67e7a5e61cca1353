package com.selrorel.sdk.screen.events

import com.selrorel.core.model.entity.db.fame_event.PartnerData
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.PlayingMediaModel
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus.DateFilter
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus.Regular
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus.TextFilter
import com.selrorel.sdk.screen.events.enums.EventType
import java.util.Date

class EventsStore : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent> {

    class IntegrationEventPublisherImpl : Function3<Wish, Effect, State, IntegrationEvent?> {

        /**
         * Maps each effect to at most one integration event; any effect not listed here yields
         * null, so nothing is published for it.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): IntegrationEvent? = when (effect) {
            Effect.LoadRegularHomeEvents -> IntegrationEvent.LoadRegularHomeEvents
            is Effect.PaginateHomeEvents -> when (state.homeEventsStatus) {
                Regular -> IntegrationEvent.PaginateRegularHomeEvents(effect.direction)
                TextFilter -> IntegrationEvent.PaginateFilteredByTextEvents(effect.direction)
                DateFilter -> IntegrationEvent.PaginateFilteredByDateEvents(effect.direction)
            }
            is Effect.EventCheckinStatusChanged -> IntegrationEvent.EventCheckinStatusChanged(effect.changedEventModel)
            is Effect.CancelTextSearch -> IntegrationEvent.TextFilterChanged("")
            is Effect.TextFilterChanged -> {
                // Text already filtering means only the query changed; otherwise the text list is
                // loaded for the first time.
                val isTextFilter = state.homeEventsStatus == TextFilter
                if (isTextFilter)
                    IntegrationEvent.TextFilterChanged(effect.text)
                else
                    IntegrationEvent.LoadTextFilteredEvents(effect.text)
            }
            is Effect.SelectedDate -> IntegrationEvent.LoadDateFilteredEvents(effect.selectedDate)
            is Effect.UpdateRegularEvents -> IntegrationEvent.UpdateRegularEvents
            else -> null
        }
    }

    /**
     * Each home mode keeps its own loading state, so switching modes keeps the other lists and
     * their paging positions.
     */
    data class State(
        val partnerData: PartnerData? = null,
        val eventType: EventType = EventType.Home,
        val regularHomeEventsState: EventsLoadingStore.State = EventsLoadingStore.State(),
        val textFilterHomeEventsState: EventsLoadingStore.State = EventsLoadingStore.State(),
        val dateFilterHomeEventsState: EventsLoadingStore.State = EventsLoadingStore.State(),
        val homeEventsStatus: HomeEventsStatus = Regular,
        val checkinStatusChangePendingEventList: List<EventModel> = emptyList(),
        val playingMediaList: List<PlayingMediaModel> = emptyList(),
        val isAttendedLoading: Boolean = false,
        val attendedEventList: List<EventModel> = emptyList(),
        val attendedEventsLastRefreshTime: Date = Date(),
        val newMediaCount: Int = 0,
        val isActionInProgress: Boolean = false,
    ) {
        /**
         * Loading and paging flags are read only from the state of the current homeEventsStatus;
         * the other two are ignored.
         */
        fun isLoading() = when (homeEventsStatus) {
            Regular -> regularHomeEventsState.isLoading()
            TextFilter -> textFilterHomeEventsState.isLoading()
            DateFilter -> dateFilterHomeEventsState.isLoading()
        }

        fun isUpcomingAutoPaginationEnabled() = when (homeEventsStatus) {
            Regular -> regularHomeEventsState.isFutureAutoPaginationEnabled()
            TextFilter -> textFilterHomeEventsState.isFutureAutoPaginationEnabled()
            DateFilter -> dateFilterHomeEventsState.isFutureAutoPaginationEnabled()
        }

        fun isPastAutoPaginationEnabled() = when (homeEventsStatus) {
            Regular -> regularHomeEventsState.isPastAutoPaginationEnabled()
            TextFilter -> textFilterHomeEventsState.isPastAutoPaginationEnabled()
            DateFilter -> dateFilterHomeEventsState.isPastAutoPaginationEnabled()
        }
    }

    /**
     * Picks which of the three loading states in State is on screen and how paging effects are
     * routed.
     */
    enum class HomeEventsStatus {
        Regular,
        TextFilter,
        DateFilter
    }

    sealed class Wish {
        object LoadEventsOnStart : Wish()
        object RegisterDeviceForPushNotifications : Wish()
        data class ShowNewFameFromNotification(val mediaId: Long) : Wish()
        object PauseMedia : Wish()
        object ResetNewFameCount : Wish()
    }
}
