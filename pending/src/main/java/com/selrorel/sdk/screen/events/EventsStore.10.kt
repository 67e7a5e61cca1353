package com.selrorel.sdk.screen.events

import android.telephony.TelephonyManager
import com.selrorel.core.repository.device.IDeviceRepository
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.SdkScreen
import com.selrorel.sdk.screen.events.enums.EventType
import io.reactivex.Observable
import javax.inject.Inject

class EventsStore @Inject constructor(
    bootstrapper: BootstrapperImpl,
    reducer: ReducerImpl,
    actor: ActorImpl,
    newsPublisher: NewsPublisherImpl,
    postProcessor: PostprocessorImpl,
    navDispatcher: EventsNavigationDispatcher,
    private val regularEventsStore: EventsLoadingStore,
    private val filteredByTextEventsStore: EventsLoadingStore,
    private val filteredByDateEventsStore: EventsLoadingStore
) : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent>(
    initialState = State(),
    bootstrapper = bootstrapper,
    reducer = reducer,
    actor = actor,
    newsPublisher = newsPublisher,
    postprocessor = postProcessor,
    navigationDispatcher = navDispatcher,
    name = "EventsStore"
) {

    init {
        // Each child loading store gets three mappers: child state to a parent wish, child news to
        // a parent wish, and parent integration events to a child wish. All three children receive
        // every integration event, so each inbound mapper must return null for events meant for
        // another child.
        subStore(regularEventsStore, RegularHomeEventsLoadingToParentStateTransformer(), RegularHomeEventsLoadingNewsToParentStateTransformer(), IntegrationEventsToRegularHomeEventsLoadingTransformer())

        subStore(filteredByTextEventsStore, FilteredByTextEventsLoadingToParentStateTransformer(), FilteredByTextEventsLoadingNewsToParentStateTransformer(), IntegrationEventsToFilteredByTextEventsLoadingTransformer())

        subStore(filteredByDateEventsStore, FilteredByDateEventsLoadingToParentStateTransformer(), FilteredByDateEventsLoadingNewsToParentStateTransformer(), IntegrationEventsToFilteredByDateEventsLoadingTransformer())
    }

    sealed class IntegrationEvent {
        object LoadRegularHomeEvents : IntegrationEvent()
        /**
         * Goes only to the text-filtered child and starts a new load with this text.
         */
        data class LoadTextFilteredEvents(val searchText: String) : IntegrationEvent()
        /**
         * Goes only to the date-filtered child and starts a new load for that date.
         */
        data class LoadDateFilteredEvents(val date: LocalDate) : IntegrationEvent()
        data class PaginateRegularHomeEvents(val direction: Direction) : IntegrationEvent()
        data class PaginateFilteredByTextEvents(val direction: Direction) : IntegrationEvent()
        data class PaginateFilteredByDateEvents(val direction: Direction) : IntegrationEvent()
        data class TextFilterChanged(val text: String) : IntegrationEvent()
        /**
         * Only the regular list reacts to this, and the model is not forwarded.
         */
        data class UpdateRegularEvents(val entryDataModel: EntryDataModel) : IntegrationEvent()
        /**
         * Sent to every child so all lists update the same event.
         */
        data class EventCheckinStatusChanged(val changedEventModel: EventModel) : IntegrationEvent()
    }

    sealed class Wish {
        object LoadEventsOnStart : Wish()
        object RegisterDeviceForPushNotifications : Wish()
        object PauseMedia : Wish()
        /**
         * Scroll requests can come from the view or from a child's scroll news. Both carry the
         * list type so the view can scroll the right list.
         */
        data class ScrollToPosition(val eventType: EventType, val scrollPosition: ScrollPosition, val smoothly: Boolean) : Wish()
        /**
         * These three wishes carry a child store's full state whenever it changes. The parent's
         * reducer never reads them, so they have no effect on State here.
         */
        data class UpdateRegularHomeEventsState(val eventsLoadingState: EventsLoadingStore.State) : Wish()
        data class UpdateFilterByTextEventsState(val eventsLoadingState: EventsLoadingStore.State) : Wish()
        data class UpdateFilterByDateEventsState(val eventsLoadingState: EventsLoadingStore.State) : Wish()
        data class PaginateEvents(val direction: Direction) : Wish()
    }

    sealed class Effect {
        data class ScrollToPosition(val eventType: EventType, val scrollPosition: ScrollPosition, val smoothly: Boolean) : Effect()
        data class CancelCheckInRequested(val eventId: String) : Effect()
        object ShowCheckedInNotification : Effect()
        data class PausedMedia(val eventType: EventType) : Effect()
        data class ShowRequestFame(val eventId: String) : Effect()
        data class ActivityNotFoundAppForSendWaitingFameEmailError(val error: String, val errorDetails: String = "") :
            Effect()
        object ExitRequested : Effect()
        data class DeleteMediaRequested(val mediaId: String, val isVideo: Boolean) : Effect()
        object NoNetwork : Effect()
        data class GetErrorUnknownError(val error: String, val errorDetails: String = "") : Effect()
    }

    /**
     * Starts hidden and is switched on only by the reducer.
     */
    data class State(val isShown: Boolean = false)

    sealed class News {
        object ShowCheckedInNotification : News()
        data class ScrollToEvent(val eventType: EventType, val scrollPosition: ScrollPosition, val smoothly: Boolean) : News()
        data class CancelCheckInRequested(val eventId: String) : News()
        object NoNetwork : News()
        data class ApiError(val error: String, val errorDetails: String = "") : News()
        data class PauseMedia(val eventType: EventType) : News()
        data class ShowRequestFame(val eventId: String) : News()
        data class WaitingFameEmailError(val error: String, val errorDetails: String = "") : News()
        object ExitRequested : News()
        data class DeleteMediaRequested(val mediaId: String, val isVideo: Boolean) : News()
    }

    sealed class NavigationEvent : INavigationEvent {
        object OpenDateSelection : NavigationEvent()
        object CloseDateSelection : NavigationEvent()
        object OpenEventsFilteredByDate : NavigationEvent()
        object CloseDateFilter : NavigationEvent()
        object OpenMainMenu : NavigationEvent()
    }

    class EventsNavigationDispatcher @Inject constructor(
        parentDispatcher: IParentNavigationDispatcher
    ) : ChildNavigationDispatcher<NavigationEvent>(parentDispatcher) {
        override fun processEvent(event: NavigationEvent): List<NavigationCommand> {
            return when (event) {
                NavigationEvent.OpenDateSelection -> listOf(NavigationCommand.OpenScreen(SdkScreen.EventsSelectDate))
                // Closing the picker and closing the date filter both become a single Back, so
                // each relies on the screen it closes being on top of the stack.
                NavigationEvent.CloseDateSelection -> listOf(NavigationCommand.Back)
                // Replace, not open, so going back from the filtered results skips the date picker
                // that led to them.
                NavigationEvent.OpenEventsFilteredByDate -> listOf(NavigationCommand.ReplaceScreen(SdkScreen.EventsFilteredByDate))
                NavigationEvent.CloseDateFilter -> listOf(NavigationCommand.Back)
                NavigationEvent.OpenMainMenu -> listOf(NavigationCommand.OpenScreen(SdkScreen.MainMenu))
            }
        }
    }

    /**
     * Most effects leave the state unchanged and exist only to become news. State only tracks
     * isShown, which is set on exit, on delete requests and on the email-app error, and is never
     * cleared here.
     */
    class ReducerImpl @Inject constructor() : (State, Effect) -> State {
        override fun invoke(state: State, effect: Effect): State {
            return when (effect) {
                is Effect.ScrollToPosition -> state
                is Effect.PausedMedia -> state
                is Effect.ShowRequestFame -> state
                is Effect.ActivityNotFoundAppForSendWaitingFameEmailError -> state.copy(isShown = true)
                Effect.ExitRequested -> state.copy(isShown = true)
                is Effect.DeleteMediaRequested -> state.copy(isShown = true)
                Effect.NoNetwork -> state
                is Effect.GetErrorUnknownError -> state
                is Effect.CancelCheckInRequested -> state
                Effect.ShowCheckedInNotification -> state
            }
        }
    }

    /**
     * Never asks for a follow-up wish, whatever the wish, effect or state.
     */
    class PostprocessorImpl : (Wish, Effect, State) -> Nothing? {
        override fun invoke(wish: Wish, effect: Effect, state: State): Nothing? {
            return null
        }
    }

    /**
     * Maps each effect to a one-time news item for the view. The else branch gives no news, so a
     * new Effect subclass is silently dropped unless it is added here.
     */
    class NewsPublisherImpl @Inject constructor() : (Wish, Effect, State) -> News? {
        override fun invoke(action: Wish, effect: Effect, state: State): News? {
            return when (effect) {
                is Effect.ScrollToPosition -> News.ScrollToEvent(effect.eventType, effect.scrollPosition, effect.smoothly)
                Effect.ShowCheckedInNotification -> News.ShowCheckedInNotification
                is Effect.CancelCheckInRequested -> News.CancelCheckInRequested(effect.eventId)
                Effect.NoNetwork -> News.NoNetwork
                is Effect.GetErrorUnknownError -> News.ApiError(effect.error, effect.errorDetails)
                is Effect.PausedMedia -> News.PauseMedia(effect.eventType)
                is Effect.ShowRequestFame -> News.ShowRequestFame(effect.eventId)
                is Effect.ActivityNotFoundAppForSendWaitingFameEmailError -> News.WaitingFameEmailError(effect.error, effect.errorDetails)
                Effect.ExitRequested -> News.ExitRequested
                is Effect.DeleteMediaRequested -> News.DeleteMediaRequested(effect.mediaId, effect.isVideo)
                else -> null
            }
        }
    }

    class BootstrapperImpl @Inject constructor(
        deviceRepository: IDeviceRepository
    ) : () -> Observable<Wish> {

        /**
         * Emitted synchronously on subscribe, so the store asks to load events and register for
         * push at start-up, in that order.
         */
        private val initObservable =  Observable.just<Wish>(Wish.LoadEventsOnStart, Wish.RegisterDeviceForPushNotifications)
        /**
         * Only the ringing state becomes a wish. Idle and off-hook values are dropped, so media is
         * paused when a call rings and is never resumed from here.
         */
        private val callStateObservable = deviceRepository.checkCallState()
            .filter { it == TelephonyManager.CALL_STATE_RINGING }
            .map { Wish.PauseMedia }

        override fun invoke(): Observable<Wish> {
            // Call-state wishes go first so a ringing call is still seen if it comes in before the
            // initial wishes finish. The store then keeps running for as long as the call-state
            // stream stays open.
            return Observable.merge(callStateObservable, initObservable)
        }
    }

    private class RegularHomeEventsLoadingToParentStateTransformer() : (EventsLoadingStore.State) -> Wish {
        override fun invoke(loadingState: EventsLoadingStore.State): Wish {
            return Wish.UpdateRegularHomeEventsState(loadingState)
        }
    }

    private class RegularHomeEventsLoadingNewsToParentStateTransformer() : (EventsLoadingStore.News) -> Wish? {
        override fun invoke(loadingNews: EventsLoadingStore.News): Wish? {
            // Only ScrollToEvent news climbs to the parent. Any other news from the child is
            // dropped here.
            return if (loadingNews is EventsLoadingStore.News.ScrollToEvent) {
                Wish.ScrollToPosition(EventType.Home, loadingNews.scrollPosition, loadingNews.smoothly)
            } else {
                null
            }
        }
    }

    private class IntegrationEventsToRegularHomeEventsLoadingTransformer : (IntegrationEvent) -> EventsLoadingStore.Wish? {
        override fun invoke(publicWish: IntegrationEvent): EventsLoadingStore.Wish? {
            return when {
                // Null here means the regular list loads with no text filter. The text- and
                // date-filtered children build their own LoadEvents with a search text or a date
                // instead.
                publicWish == IntegrationEvent.LoadRegularHomeEvents -> EventsLoadingStore.Wish.LoadEvents(null)
                publicWish is IntegrationEvent.PaginateRegularHomeEvents -> {
                    EventsLoadingStore.Wish.PaginateEvents(publicWish.direction)
                }
                // Check-in status changes go to all three children, so an event looks the same
                // whichever list it is shown in.
                publicWish is IntegrationEvent.EventCheckinStatusChanged -> {
                    EventsLoadingStore.Wish.EventCheckinStatusChanged(publicWish.changedEventModel)
                }
                // The entry data model is not passed on. The child only receives a bare
                // UpdateEvents wish.
                publicWish is IntegrationEvent.UpdateRegularEvents -> {
                    EventsLoadingStore.Wish.UpdateEvents
                }
                else -> null
            }
        }
    }

    private class FilteredByTextEventsLoadingToParentStateTransformer() : (EventsLoadingStore.State) -> Wish {
        override fun invoke(loadingState: EventsLoadingStore.State): Wish {
            return Wish.UpdateFilterByTextEventsState(loadingState)
        }
    }

    private class FilteredByTextEventsLoadingNewsToParentStateTransformer() : (EventsLoadingStore.News) -> Wish? {
        override fun invoke(loadingNews: EventsLoadingStore.News): Wish? {
            return if (loadingNews is EventsLoadingStore.News.ScrollToEvent) {
                // Scroll news from the text-filtered child is labelled EventType.Home, the same as
                // the regular list. The scroll news that comes out therefore does not say which
                // list asked for it.
                Wish.ScrollToPosition(EventType.Home, loadingNews.scrollPosition, loadingNews.smoothly)
            } else {
                null
            }
        }
    }

    private class IntegrationEventsToFilteredByTextEventsLoadingTransformer : (IntegrationEvent) -> EventsLoadingStore.Wish? {
        override fun invoke(publicWish: IntegrationEvent): EventsLoadingStore.Wish? {
            return when {
                publicWish is IntegrationEvent.LoadTextFilteredEvents -> {
                    EventsLoadingStore.Wish.LoadEvents(searchText = publicWish.searchText)
                }
                // A text change causes a fresh load with the new text rather than filtering the
                // items already held. Clearing the text is passed through as it stands.
                publicWish is IntegrationEvent.TextFilterChanged -> {
                    EventsLoadingStore.Wish.LoadEvents(searchText = publicWish.text)
                }
                publicWish is IntegrationEvent.PaginateFilteredByTextEvents -> {
                    EventsLoadingStore.Wish.PaginateEvents(publicWish.direction)
                }
                publicWish is IntegrationEvent.EventCheckinStatusChanged -> {
                    EventsLoadingStore.Wish.EventCheckinStatusChanged(publicWish.changedEventModel)
                }
                else -> null
            }
        }
    }

    private class FilteredByDateEventsLoadingToParentStateTransformer() : (EventsLoadingStore.State) -> Wish {
        override fun invoke(loadingState: EventsLoadingStore.State): Wish {
            return Wish.UpdateFilterByDateEventsState(loadingState)
        }
    }

    private class FilteredByDateEventsLoadingNewsToParentStateTransformer() : (EventsLoadingStore.News) -> Wish? {
        override fun invoke(loadingNews: EventsLoadingStore.News): Wish? {
            return if (loadingNews is EventsLoadingStore.News.ScrollToEvent) {
                // Like the other children, scroll news from the date-filtered child is sent on
                // with EventType.Home.
                Wish.ScrollToPosition(EventType.Home, loadingNews.scrollPosition, loadingNews.smoothly)
            } else {
                null
            }
        }
    }

    private class IntegrationEventsToFilteredByDateEventsLoadingTransformer : (IntegrationEvent) -> EventsLoadingStore.Wish? {
        override fun invoke(publicWish: IntegrationEvent): EventsLoadingStore.Wish? {
            return when {
                publicWish is IntegrationEvent.LoadDateFilteredEvents -> {
                    EventsLoadingStore.Wish.LoadEvents(date = publicWish.date)
                }
                publicWish is IntegrationEvent.PaginateFilteredByDateEvents -> {
                    EventsLoadingStore.Wish.PaginateEvents(publicWish.direction)
                }
                publicWish is IntegrationEvent.EventCheckinStatusChanged -> {
                    EventsLoadingStore.Wish.EventCheckinStatusChanged(publicWish.changedEventModel)
                }
                else -> null
            }
        }
    }

    companion object {

    }
}
