package com.selrorel.sdk.screen.events

import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.PlayingMediaModel
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.screen.events.enums.EventType
import com.selrorel.sdk.screen.events.mapper.EventMapper

/**
 * Wish is passed as both the wish type and the action type, so every wish reaches the actor
 * unchanged.
 */
class EventsStore : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent>() {

    companion object

    sealed class Effect {

        data class UpdatedPlayingMediaList(val playingMediaList: List<PlayingMediaModel>): Effect()

        data class ClipDeleted(val attendedEventList: List<EventModel>): Effect()

        data class ChangedEventType(val eventType: EventType): Effect()

        /**
         * OpenDateSelection and CloseDateSelection also exist as navigation events; this effect
         * only changes state.
         */
        object OpenDateSelection: Effect()

        object CloseDateSelection: Effect()

        object CancelDateFiltering: Effect()

        object OpenMainMenu: Effect()

        data class SetNewFameCount(val count: Int): Effect()
    }

    sealed class News {

        data class ScrollToEvent(
            val eventType: EventType,
            val scrollPosition: Int,
            val smoothly: Boolean
        ): News()

        object ShowCheckedInNotification: News()

        /**
         * Identifies the event by its id so the check-in to cancel is unambiguous.
         */
        data class CancelCheckInRequested(val eventId: Long): News()

        /**
         * Implementing INoConnectionError lets ErrorNewsListener handle this news as a
         * lost-connection error.
         */
        object NoNetwork: News(), ErrorNewsListener.INoConnectionError

        /**
         * Implementing IUnknownError lets ErrorNewsListener handle this news as a general failure,
         * carrying the cause and its details.
         */
        data class ApiError(override val error: Throwable, override val errorDetails: String): News(), ErrorNewsListener.IUnknownError

        data class WaitingFameEmailError(override val error: Throwable, override val errorDetails: String): News(), ErrorNewsListener.IUnknownError

        data class PauseMedia(val eventType: EventType): News()

        data class ShowRequestFame(val eventId: Long): News()

        object ExitRequested: News()

        data class DeleteMediaRequested(val mediaId: Long, val isVideo: Boolean): News()
    }

    /**
     * Each destination implements INavigationEvent, so the store can hand it to the navigation
     * layer directly.
     */
    sealed class NavigationEvent : INavigationEvent {

        object OpenDateSelection: NavigationEvent()

        object CloseDateSelection: NavigationEvent()

        object OpenEventsFilteredByDate: NavigationEvent()

        object CloseDateFilter: NavigationEvent()

        object OpenMainMenu: NavigationEvent()
    }

    /**
     * Every effect this actor emits goes through LoggingActor.
     */
    class ActorImpl (
        private val schedulers: IRxSchedulersProvider,
        private val eventsRepository: IFameEventsRepository,
        private val eventMapper: EventMapper
    ) : LoggingActor<State, Wish, Effect>() {

        companion object {

            /**
             * Expressed in milliseconds: 30000L is 30 seconds.
             */
            const val REFRESH_EVENTS_TIMEOUT_MILLIS = 30000L
        }
    }

}
