/*
 * Runs the events screen as an MVI store that joins a Home tab, served by one of three child
 * loading stores, with an Attended tab of attended events and their playing media. Wishes from the
 * UI and the bootstrapper go to ActorImpl, which turns each one into a stream of effects.
 * ReducerImpl folds those effects into State. NewsPublisherImpl, NavigationPublisherImpl and
 * IntegrationEventPublisherImpl each derive their own output from the same effects: one-off news,
 * navigation events and integration events for the children. The children's state and scroll news
 * come back as wishes and are copied into State. homeEventsStatus selects which child list drives
 * the screen, and checkinStatusChangePendingEventList blocks a second status change for an event
 * whose request is still running.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.sdk.screen.events.EventsStore.Wish
import com.selrorel.sdk.screen.events.EventsStore.Effect
import com.selrorel.sdk.screen.events.EventsStore.State
import com.selrorel.sdk.screen.events.EventsStore.News
import com.selrorel.sdk.screen.events.EventsStore.IntegrationEvent
import com.selrorel.sdk.screen.events.EventsStore.NavigationEvent
import android.graphics.Bitmap
import android.telephony.TelephonyManager
import com.badoo.binder.Binder
import com.badoo.binder.using
import com.selrorel.core.extensions.isInPastMoreThan
import com.selrorel.core.model.entity.MediaPublicationStatus
import com.selrorel.core.model.entity.db.fame_event.CheckInStatus
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_event.PartnerData
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.core.repository.CachingStrategy
import com.selrorel.core.repository.device.IDeviceRepository
import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.moments.IMomentsRepository
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.core.util.StringUtils
import com.selrorel.sdk.R
import com.selrorel.sdk.extensions.isToday
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.MediaModel
import com.selrorel.sdk.model.domain.event.PlayingMediaModel
import com.selrorel.sdk.model.domain.event.findById
import com.selrorel.sdk.model.domain.event.findMediaByMediaId
import com.selrorel.sdk.model.domain.event.removeMedia
import com.selrorel.sdk.model.domain.event.toPaused
import com.selrorel.sdk.model.domain.event.toPlaying
import com.selrorel.sdk.model.domain.event.updateMedia
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.mvi.store.LoggingReducer
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.Router
import com.selrorel.sdk.navigation.SdkScreen
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus.DateFilter
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus.Regular
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus.TextFilter
import com.selrorel.sdk.screen.events.enums.EventType
import com.selrorel.sdk.screen.events.mapper.EventMapper
import com.selrorel.sdk.screen.events.mapper.MediaMapper
import io.reactivex.Observable
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.joda.time.DateTime

/**
 * Wish serves as both the wish and the action type, because the wish-to-action mapper passed to
 * BaseStore is the identity lambda. The three EventsLoadingStore parameters share one type. Their
 * regular, text-filtered and date-filtered roles therefore come only from their position, and init
 * relies on that order when it binds each one to its own transformers.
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
        const val RESET_NEW_FAME_COUNT_DELAY_SEC = 2L
    }

    // Returns null for every wish, effect and state, so no effect ever triggers a follow-up action
    // inside this store.
    class PostprocessorImpl : (Wish, Effect, State) -> Nothing? {

        override operator fun invoke(wish: Wish, effect: Effect, state: State) = null
    }

    // Turns every state emitted by the regular child into a wish. The actor and reducer then copy
    // that wish into regularHomeEventsState. The text and date transformers below follow the same
    // shape for their own State fields.
    private class RegularHomeEventsLoadingToParentStateTransformer :
        (EventsLoadingStore.State) -> Wish {
        override fun invoke(state: EventsLoadingStore.State): Wish {
            return Wish.UpdateRegularHomeEventsState(state)
        }
    }

    // Only ScrollToEvent news from the child is forwarded, as a ScrollToPosition wish for the Home
    // tab. Any other child news maps to null and is not passed on to this store.
    private class RegularHomeEventsLoadingNewsToParentStateTransformer :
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

    private class FilteredByTextEventsLoadingToParentStateTransformer :
        (EventsLoadingStore.State) -> Wish {
        override fun invoke(state: EventsLoadingStore.State): Wish {
            return Wish.UpdateFilterByTextEventsState(state)
        }
    }

    // Scroll requests from the text-filtered child are tagged EventType.Home, the same as those
    // from the regular and date-filtered children.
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

    // Wires the children in both directions: their state and news flow up into this store as
    // wishes, and this store's integration events flow down to them as child wishes.
    init {
        Binder().apply {
            // Example: when the regular child finishes a load, its new state becomes
            // Wish.UpdateRegularHomeEventsState and then Effect.UpdateRegularHomeEventsState. The
            // reducer stores it in regularHomeEventsState, which isLoading reads while
            // homeEventsStatus is Regular.
            bind(regularEventsLoadingStore to this@EventsStore using RegularHomeEventsLoadingToParentStateTransformer())
            bind(filteredByTextEventsLoadingStore to this@EventsStore using FilteredByTextEventsLoadingToParentStateTransformer())
            bind(filteredByDateEventsLoadingStore to this@EventsStore using FilteredByDateEventsLoadingToParentStateTransformer())
            bind(regularEventsLoadingStore.news to this@EventsStore using RegularHomeEventsLoadingNewsToParentStateTransformer())
            bind(filteredByTextEventsLoadingStore.news to this@EventsStore using FilteredByTextEventsLoadingNewsToParentStateTransformer())
            bind(filteredByDateEventsLoadingStore.news to this@EventsStore using FilteredByDateEventsLoadingNewsToParentStateTransformer())

            // Every integration event is offered to all three children. Each transformer keeps
            // only the events meant for its list and returns null for the rest. For example,
            // UpdateRegularEvents reaches only the regular child, while EventCheckinStatusChanged
            // reaches all three.
            bind(integrationEvents to regularEventsLoadingStore using IntegrationEventsToRegularHomeEventsLoadingTransformer())
            bind(integrationEvents to filteredByTextEventsLoadingStore using IntegrationEventsToFilteredByTextEventsLoadingTransformer())
            bind(integrationEvents to filteredByDateEventsLoadingStore using IntegrationEventsToFilteredByDateEventsLoadingTransformer())
        }
    }

    // Holds both tabs at once. Each Home list lives in its own child state, and the plain fields
    // hold the Attended tab's list, the media being played, the badge count and the check-in
    // requests in flight. attendedEventsLastRefreshTime starts at the moment a State is built, and
    // the actor's staleness check measures from it.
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
         * Reads the flag from whichever child state homeEventsStatus selects. With TextFilter
         * active, a loading regular list does not make the screen report loading.
         */
        val isLoading: Boolean
            get() = when (homeEventsStatus) {
            Regular -> regularHomeEventsState.isLoading
            TextFilter -> textFilterHomeEventsState.isLoading
            DateFilter -> dateFilterHomeEventsState.isLoading
        }

        /**
         * Both pagination flags follow the same rule as isLoading. Example: while DateFilter is
         * active, only dateFilterHomeEventsState decides whether scrolling can load more upcoming
         * or past events.
         */
        val isUpcomingAutoPaginationEnabled: Boolean
            get() = when (homeEventsStatus) {
            Regular -> regularHomeEventsState.isFutureAutoPaginationEnabled
            TextFilter -> textFilterHomeEventsState.isFutureAutoPaginationEnabled
            DateFilter -> dateFilterHomeEventsState.isFutureAutoPaginationEnabled
        }

        val isPastAutoPaginationEnabled: Boolean
            get() = when (homeEventsStatus) {
            Regular -> regularHomeEventsState.isPastAutoPaginationEnabled
            TextFilter -> textFilterHomeEventsState.isPastAutoPaginationEnabled
            DateFilter -> dateFilterHomeEventsState.isPastAutoPaginationEnabled
        }
    }

    // The reducer sets TextFilter on non-empty search text and DateFilter on a selected date. It
    // returns to Regular when either the search or the date filtering is cancelled.
    enum class HomeEventsStatus {
        Regular,
        TextFilter,
        DateFilter
    }

    sealed class Wish {
        /**
         * The bootstrapper sends this at start. The actor then loads the partner team and the
         * attended events, and asks the regular child to load.
         */
        object LoadEventsOnStart : Wish()
        object RegisterDeviceForPushNotifications : Wish()
        data class ShowNewFameFromNotification(val mediaId: Long) : Wish()
        /**
         * The bootstrapper sends this whenever the phone rings. It becomes PauseMedia news for the
         * tab that is currently selected.
         */
        object PauseMedia : Wish()
        object ResetNewFameCount : Wish()

        object ShowHasNewFameBadge : Wish()
        /**
         * The child-news transformers produce this wish from ScrollToEvent. It leaves State
         * untouched and only comes back out as ScrollToEvent news.
         */
        data class ScrollToPosition(val eventType: EventType, val scrollPosition: Int, val smoothly: Boolean) : Wish()
        data class UpdateRegularHomeEventsState(val state: EventsLoadingStore.State) : Wish()
        data class UpdateFilterByTextEventsState(val state: EventsLoadingStore.State) : Wish()
        data class UpdateFilterByDateEventsState(val state: EventsLoadingStore.State) : Wish()
        data class PaginateEvents(val direction: EventsDirection) : Wish()
        /**
         * checked = true starts a server check-in. checked = false only publishes
         * CancelCheckInRequested news, and no server call is made until a CheckOut wish arrives.
         */
        data class HandleCheckInChanged(val eventId: Long, val checked: Boolean) : Wish()
        object DisableCheckInNotification : Wish()
        data class CheckOut(val eventId: Long) : Wish()
        data class UpdateEventTabType(val eventType: EventType) : Wish()
        data class UpdateItemAfterExpand(val eventId: Long) : Wish()
        data class UpdateItemAfterCollapse(val eventId: Long) : Wish()
        /**
         * These three playback wishes change playingMediaList only for media that can be found in
         * attendedEventList.
         */
        data class UpdateItemAfterPlayFinished(val mediaId: Long) : Wish()
        data class UpdateItemAfterPlayClicked(val mediaId: Long) : Wish()
        data class UpdateItemAfterPauseClicked(val mediaId: Long, val currentPosition: Long, val lastFrame: Bitmap?) : Wish()


        data class SendWaitingFameEmail(val eventId: Long) : Wish()
        object OpenDateSelection : Wish()
        data class SetFilterSelectedDate(val selectedDate: Date) : Wish()
        object CloseDateSelection : Wish()
        object CancelDateFiltering : Wish()

        /**
         * Whitespace-only text is handled like CancelTextSearch.
         */
        data class SearchTextChanged(val text: String) : Wish()
        object CancelTextSearch : Wish()
        data class HandleWaitingLongStateClick(val eventId: Long) : Wish()

        /**
         * DeleteMediaRequested only publishes news. DeleteClip is the wish that changes the
         * publication status on the server and removes the clip locally.
         */
        data class DeleteMediaRequested(val mediaId: Long, val isVideo: Boolean) : Wish()
        data class DeleteClip(val mediaId: Long) : Wish()
        object OpenMainMenu : Wish()
        /**
         * ExitRequested only becomes news. ExitJustClose calls router.finishChain directly and
         * emits no effect.
         */
        object ExitRequested : Wish()
        object ExitJustClose : Wish()
    }

    sealed class Effect {
        object LoadRegularHomeEvents : Effect()
        data class PaginateHomeEvents(val direction: EventsDirection) : Effect()
        data class EventCheckinStatusChanged(val changedEventModel: EventModel) : Effect()
        data class TextFilterChanged(val text: String) : Effect()
        object CancelTextSearch : Effect()
        data class SelectedDate(val selectedDate: Date) : Effect()
        /**
         * Changes no State. It only becomes IntegrationEvent.UpdateRegularEvents for the regular
         * child.
         */
        object UpdateRegularEvents : Effect()

        /**
         * Leaves State unchanged; NewsPublisherImpl turns it into ScrollToEvent news.
         */
        data class ScrollToPosition(val eventType: EventType, val scrollPosition: Int, val smoothly: Boolean) : Effect()

        data class CancelCheckInRequested(val eventId: Long) : Effect()
        object ShowCheckedInNotification : Effect()
        data class PausedMedia(val eventType: EventType) : Effect()

        object NoNetwork : Effect()

        data class ShowRequestFame(val eventId: Long) : Effect()

        data class DeleteMediaRequested(val mediaId: Long, val isVideo: Boolean) : Effect()

        data class GetErrorUnknownError(val error: Throwable, val errorDetails: String = "") : Effect()

        object ExitRequested : Effect()

        /**
         * Sent around deleteEvent's server call, so isActionInProgress is true while the request
         * runs.
         */
        object StartedActionInProgress : Effect()

        object StoppedActionInProgress : Effect()

        data class ActivityNotFoundAppForSendWaitingFameEmailError(
            val error: Throwable,
            val errorDetails: String,
        ) : Effect()

        data class UpdateRegularHomeEventsState(val state: EventsLoadingStore.State) : Effect()

        data class UpdateFilterByTextEventsState(val state: EventsLoadingStore.State) : Effect()

        data class UpdateFilterByDateEventsState(val state: EventsLoadingStore.State) : Effect()

        data class PartnerInfoUpdated(val partnerData: PartnerData) : Effect()

        object LoadAttendedEventsStarted : Effect()

        /**
         * Server loads pass the current time as lastRefreshTime. Local edits such as check-in or
         * expand pass the existing time, so only a real load restarts the staleness window.
         */
        data class AttendedEventsUpdated(
            val attendedEventList: List<EventModel>,
            val lastRefreshTime: Date,
        ) : Effect()

        /**
         * Carries the whole new pending list, not a change to it, so the reducer replaces the list
         * wholesale.
         */
        data class EventsPendingStatusChanged(
            val pendingEvents: List<EventModel>
        ) : Effect()

        data class UpdatedEventTabType(val eventType: EventType) : Effect()


        data class UpdatedPlayingMediaList(val playingMediaList: List<PlayingMediaModel>): Effect()

        data class ClipDeleted(val attendedEventList: List<EventModel>): Effect()

        /**
         * Sets eventType like UpdatedEventTabType but does not go with an emptied playing list,
         * unlike a tab switch made through UpdateEventTabType.
         */
        data class ChangedEventType(val eventType: EventType): Effect()

        object OpenDateSelection: Effect()

        object CloseDateSelection: Effect()

        object CancelDateFiltering: Effect()

        object OpenMainMenu: Effect()

        /**
         * Replaces newMediaCount outright; a count of 0 clears the badge.
         */
        data class SetNewFameCount(val count: Int): Effect()
    }

    sealed class News {

        data class ScrollToEvent(
            val eventType: EventType,
            val scrollPosition: Int,
            val smoothly: Boolean
        ): News()

        object ShowCheckedInNotification: News()

        data class CancelCheckInRequested(val eventId: Long): News()

        /**
         * NoNetwork, ApiError and WaitingFameEmailError also implement ErrorNewsListener
         * interfaces, exposing error and errorDetails through them.
         */
        object NoNetwork: News(), ErrorNewsListener.INoConnectionError

        data class ApiError(override val error: Throwable, override val errorDetails: String): News(), ErrorNewsListener.IUnknownError

        data class WaitingFameEmailError(override val error: Throwable, override val errorDetails: String): News(), ErrorNewsListener.IUnknownError

        data class PauseMedia(val eventType: EventType): News()

        data class ShowRequestFame(val eventId: Long): News()

        object ExitRequested: News()

        data class DeleteMediaRequested(val mediaId: Long, val isVideo: Boolean): News()
    }

    // EventsNavigationDispatcher turns each of these into NavigationCommands;
    // NavigationPublisherImpl picks them from effects.
    sealed class NavigationEvent : INavigationEvent {

        object OpenDateSelection: NavigationEvent()

        object CloseDateSelection: NavigationEvent()

        object OpenEventsFilteredByDate: NavigationEvent()

        object CloseDateFilter: NavigationEvent()

        object OpenMainMenu: NavigationEvent()
    }

    // Chooses the integration event from the effect alone or from the effect plus
    // homeEventsStatus. Effects not listed give null, so no child hears about them.
    class IntegrationEventPublisherImpl : Function3<Wish, Effect, State, IntegrationEvent?> {

        override fun invoke(action: Wish, effect: Effect, state: State): IntegrationEvent? = when (effect) {
            Effect.LoadRegularHomeEvents -> IntegrationEvent.LoadRegularHomeEvents
            is Effect.PaginateHomeEvents -> when (state.homeEventsStatus) {
                // Pagination goes to whichever list is showing. Example: with DateFilter active,
                // PaginateHomeEvents(direction) becomes PaginateFilteredByDateEvents(direction).
                Regular -> IntegrationEvent.PaginateRegularHomeEvents(effect.direction)
                TextFilter -> IntegrationEvent.PaginateFilteredByTextEvents(effect.direction)
                DateFilter -> IntegrationEvent.PaginateFilteredByDateEvents(effect.direction)
            }
            is Effect.EventCheckinStatusChanged -> IntegrationEvent.EventCheckinStatusChanged(effect.changedEventModel)
            is Effect.CancelTextSearch -> IntegrationEvent.TextFilterChanged("")
            is Effect.TextFilterChanged -> {
                // Either branch reaches the text-filtered child as LoadEvents with the same text,
                // so this choice only changes which integration event carries it. CancelTextSearch
                // reaches that child the same way, with empty text.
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

    // Turns each wish into an Observable of effects. Simple wishes map to one effect through
    // Observable.just. Loading, check-in, deletion and email wishes run repository work on
    // schedulers.io() and deliver their effects on schedulers.androidThread(). Streams that wrap
    // repository calls end with onErrorReturn or onErrorResumeNext, turning a failure into effects
    // instead of an error signal.
    class ActorImpl @Inject constructor(
        private val schedulers: IRxSchedulersProvider,
        private val eventsRepository: IFameEventsRepository,
        private val eventMapper: EventMapper,
        private val mediaMapper: MediaMapper,
        private val myMomentsRepository: IMomentsRepository,
        private val partnerRepository: IPartnerRepository,
        private val userRepository: IUserRepository,
        private val stringUtils: StringUtils,
        private val resourceProvider: IResourceProvider,
        private val router: Router,
        private val emailSender: EmailSender
    ) : LoggingActor<State, Wish, Effect>(EventsStore::class) {

        companion object {

            const val REFRESH_EVENTS_TIMEOUT_MILLIS = 30000L
        }


        /**
         * A true value is emitted each time the tab switches to Home. It ends every
         * delayedResetOfNewFameCount stream still waiting. Being a PublishSubject, it affects only
         * streams already subscribed when it emits.
         */
        private val eventTypeChangedToLocalEventsObservable: PublishSubject<Boolean> =
            PublishSubject.create()
        /**
         * Newest events come first, by start date. Events with the same start are ordered by
         * eventId, which keeps the list order stable between loads.
         */
        private val attendedEventsComparator =
            compareByDescending<EventModel> { it.startDate }.thenBy { it.eventId }

        /**
         * The when has no else branch and covers every Wish subtype, so a new Wish needs a branch
         * here. LoadEventsOnStart merges three sources with mergeArrayDelayError, so an error from
         * one source is held back until the others finish rather than cutting them off.
         */
        override fun actorImplementation(state: State, wish: Wish): Observable<out Effect> =
            when (wish) {
                is Wish.ScrollToPosition ->
                    Observable.just(Effect.ScrollToPosition(wish.eventType, wish.scrollPosition, wish.smoothly))
                is Wish.PaginateEvents ->
                    Observable.just(Effect.PaginateHomeEvents(wish.direction))
                is Wish.UpdateRegularHomeEventsState ->
                    Observable.just(Effect.UpdateRegularHomeEventsState(wish.state))
                is Wish.UpdateFilterByTextEventsState ->
                    Observable.just(Effect.UpdateFilterByTextEventsState(wish.state))
                is Wish.UpdateFilterByDateEventsState ->
                    Observable.just(Effect.UpdateFilterByDateEventsState(wish.state))
                is Wish.HandleCheckInChanged -> handleCheckInChanged(wish.eventId, wish.checked, state)
                is Wish.CheckOut -> checkOut(wish.eventId, state)
                is Wish.UpdateEventTabType -> updateEventType(state, wish.eventType)
                is Wish.UpdateItemAfterExpand -> changeExpandableState(wish.eventId, true, state)
                is Wish.UpdateItemAfterCollapse -> changeExpandableState(wish.eventId, false, state)
                is Wish.UpdateItemAfterPlayClicked -> updateAfterPlay(state, wish.mediaId)
                is Wish.UpdateItemAfterPauseClicked ->
                    updateEventsAfterStopVideo(state, wish.mediaId, wish.currentPosition, wish.lastFrame)
                is Wish.UpdateItemAfterPlayFinished ->
                    updateEventsAfterFinishedVideo(state, wish.mediaId, 0L, null)
                is Wish.CancelTextSearch -> cancelTextSearch()
                is Wish.SearchTextChanged -> searchTextChanged(wish.text)
                is Wish.OpenDateSelection -> Observable.just(Effect.OpenDateSelection)
                is Wish.CloseDateSelection -> Observable.just(Effect.CloseDateSelection)
                is Wish.CancelDateFiltering -> Observable.just(Effect.CancelDateFiltering)
                is Wish.LoadEventsOnStart ->
                    Observable.mergeArrayDelayError(
                        getPartnerTeam(),
                        loadAttendedEventsFromServer(),
                        Observable.just(Effect.LoadRegularHomeEvents)
                    )
                is Wish.SetFilterSelectedDate -> Observable.just(Effect.SelectedDate(wish.selectedDate))
                is Wish.ShowNewFameFromNotification -> updateAndShowAttendedEventsAfterNewFame(state)
                is Wish.ShowHasNewFameBadge -> processNewFame(state)
                is Wish.ResetNewFameCount -> Observable.just(Effect.SetNewFameCount(0))
                is Wish.DisableCheckInNotification -> disableCheckInNotification()
                is Wish.PauseMedia -> Observable.just(Effect.PausedMedia(state.eventType))
                is Wish.HandleWaitingLongStateClick -> Observable.just(Effect.ShowRequestFame(wish.eventId))
                is Wish.SendWaitingFameEmail -> sendWaitingFameEmail(wish.eventId)
                is Wish.RegisterDeviceForPushNotifications -> registerDeviceForPushNotifications()
                Wish.ExitRequested -> Observable.just(Effect.ExitRequested)
                // router.finishChain runs as soon as the wish is handled, before anything
                // subscribes. The empty stream leaves State and news untouched.
                Wish.ExitJustClose -> {
                    router.finishChain()
                    Observable.empty()
                }
                is Wish.DeleteMediaRequested ->
                    Observable.just(
                        Effect.DeleteMediaRequested(
                            wish.mediaId,
                            wish.isVideo
                        )
                    )
                is Wish.DeleteClip -> deleteEvent(wish.mediaId, state.attendedEventList)
                Wish.OpenMainMenu -> Observable.just(Effect.OpenMainMenu)
            }

        /**
         * Example: "  " counts as a cancel, so whitespace-only input returns the Home tab to the
         * regular list instead of loading a text filter.
         */
        private fun searchTextChanged(text: String): Observable<out Effect> {
            return if (text.isNotBlank()) {
                Observable.just(Effect.TextFilterChanged(text))
            } else {
                cancelTextSearch()
            }
        }

        /**
         * Order matters. TextFilterChanged("") comes first, and the reducer ignores empty text, so
         * homeEventsStatus stays put while the text child is asked to reload with an empty filter.
         * CancelTextSearch then switches the status back to Regular.
         */
        private fun cancelTextSearch(): Observable<out Effect> {
            return Observable.just(
                Effect.TextFilterChanged(""),
                Effect.CancelTextSearch
            )
        }

        /**
         * Events and moments are fetched together, and moments are always forced from the server.
         * The stream emits LoadAttendedEventsStarted first and then one update. An empty result
         * updates the list to empty.
         */
        private fun loadAttendedEventsFromServer(): Observable<Effect> {
            // zip waits for both requests, and if either fails, the whole result fails.
            // LoadAttendedEventsStarted has already been emitted by then. The error handler below
            // emits one effect from ActorErrorHandler, and both the default and the mapped effect
            // given to it are NoNetwork.
            return Singles.zip(
                eventsRepository.getOnlyCheckedInAndMyFameEvents(),
                myMomentsRepository.getObjects(CachingStrategy.ObligatoryFetchFromServer)
            ) { fameEventList, momentList ->
                mapToEventModelList(fameEventList, momentList)
                    .sortedWith(attendedEventsComparator)
            }.subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .toObservable()
                .flatMap { eventList ->
                    if (eventList.isNotEmpty()) {
                        // Date() stamps the success time, which updateAttendedEventsIfOutdated
                        // later compares against.
                        Observable.just<Effect>(
                            Effect.AttendedEventsUpdated(
                                eventList,
                                Date()
                            )
                        )
                    } else {
                        // Completing without an item lets defaultIfEmpty emit the empty-list
                        // update, also stamped with a new Date().
                        Observable.empty()
                    }
                }
                .defaultIfEmpty(Effect.AttendedEventsUpdated(emptyList(), Date()))
                .startWith(Observable.just(Effect.LoadAttendedEventsStarted))
                .onErrorResumeNext { throwable: Throwable ->
                    Observable.just(ActorErrorHandler<Effect>(Effect.NoNetwork) { Effect.NoNetwork }.apply(throwable))
                }
        }

        private fun mapToEventModelList(
            fameEventList: List<FameEvent>,
            momentList: List<MyMoment>
        ): List<EventModel> {
            return EventModel.mapToEventModelList(
                eventMapper = eventMapper,
                mediaMapper = mediaMapper,
                fameEventList = fameEventList,
                momentList = momentList
            )
        }

        /**
         * The publication status is changed on the server first. Only after that call completes is
         * the clip removed from the attendedEventList captured when the wish was handled.
         * StartedActionInProgress is emitted on subscription, and StoppedActionInProgress follows
         * ClipDeleted. On failure, both arguments given to ActorErrorHandler are
         * StoppedActionInProgress, so a failed deletion just clears the flag and publishes no
         * news.
         */
        private fun deleteEvent(mediaId: Long, attendedEventList: List<EventModel>): Observable<out Effect> {
            return myMomentsRepository
                .setMediaPublicationStatus(mediaId, MediaPublicationStatus.NotPublished.value)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .toSingle { removeMediaFromAttended(mediaId, attendedEventList) }
                .toObservable()
                .flatMap {
                    Observable.just<Effect>(
                        Effect.ClipDeleted(
                            it
                        ), Effect.StoppedActionInProgress)
                }
                .startWith(Effect.StartedActionInProgress)
                .onErrorReturn(ActorErrorHandler<Effect>(Effect.StoppedActionInProgress) { Effect.StoppedActionInProgress })
        }

        // The events in the returned copy are the same instances, so their media lists are changed in place.
        private fun removeMediaFromAttended(mediaId: Long, attendedEventList: List<EventModel>): List<EventModel> {
            // Finds the first event holding the media, then looks that event up again by eventId.
            // If no event holds mediaId, or its mediaList cannot be cast to MutableList, the copy
            // comes back unchanged. Example: deleting media 7 from an event holding media 5 and 7
            // leaves only 5 in it.
            return attendedEventList.toMutableList().apply {
                this.firstOrNull { event ->
                    event.mediaList.any { media ->
                        media.mediaId == mediaId
                    }
                }?.also { event ->
                    (this@apply.firstOrNull { it.eventId == event.eventId }?.mediaList as? MutableList<MediaModel>)?.removeAll {
                        it.mediaId == mediaId
                    }
                }
            }
        }

        /**
         * On success nothing is emitted, because andThen switches to an empty Observable. On
         * failure, ActorErrorHandler yields one effect, with NoNetwork as its default and an
         * unknown-error effect tagged registerDeviceForPushNotifications as the mapped one.
         */
        private fun registerDeviceForPushNotifications(): Observable<out Effect> {
            return userRepository.registerDeviceForPushNotifications()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .andThen(Observable.empty<Effect>())
                .onErrorReturn(ActorErrorHandler(Effect.NoNetwork) {
                    Effect.GetErrorUnknownError(it, "registerDeviceForPushNotifications")
                })
        }

        /**
         * ChangedEventType(Attended) comes first, so the Attended tab is selected before any data
         * arrives. Without partnerData, getPartnerTeam runs to completion before attended events
         * load, because concat subscribes to the second stream only after the first ends. The
         * merged delayed reset clears the badge count unless the Home tab is selected first.
         */
        private fun updateAndShowAttendedEventsAfterNewFame(state: State): Observable<Effect> {
            val attendedEventsUpdate = if (state.partnerData != null) {
                loadAttendedEventsFromServer()
            } else {
                Observable.concat(getPartnerTeam(), loadAttendedEventsFromServer())
            }

            return Observable.merge(
                attendedEventsUpdate, delayedResetOfNewFameCount()
            ).startWith(Effect.ChangedEventType(EventType.Attended))
        }

        /**
         * On Home, the badge count rises by one (newMediaCount 2 becomes 3) and the attended list
         * reloads in the background. On any other tab, the screen switches to Attended just as it
         * does for a notification tap.
         */
        private fun processNewFame(state: State) =
            when (state.eventType) {
                EventType.Home -> Observable.merge(
                    Observable.just(Effect.SetNewFameCount(state.newMediaCount + 1)),
                    loadAttendedEventsFromServer()
                )
                else -> updateAndShowAttendedEventsAfterNewFame(state)
            }

        /**
         * Emits SetNewFameCount(0) after 2 seconds, and takeUntil drops it if the tab subject
         * emits first. Example: opening Attended and returning to Home one second later keeps the
         * badge count.
         */
        private fun delayedResetOfNewFameCount(): Observable<out Effect> {
            return Observable.just(Effect.SetNewFameCount(0))
                .delay(2, TimeUnit.SECONDS)
                .takeUntil(eventTypeChangedToLocalEventsObservable)
        }

        /**
         * Reloads only when attendedEventsLastRefreshTime lies further back than the 30_000 passed
         * to isInPastMoreThan; fresh data gives an empty stream. When partnerData is missing, the
         * partner team load is chained first, as in updateAndShowAttendedEventsAfterNewFame.
         */
        private fun updateAttendedEventsIfOutdated(state: State): Observable<Effect> =
            if (state.attendedEventsLastRefreshTime.isInPastMoreThan(30_000)) {
                if (state.partnerData != null) {
                    loadAttendedEventsFromServer()
                } else {
                    Observable.concat(getPartnerTeam(), loadAttendedEventsFromServer())
                }
            } else Observable.empty()

        /**
         * A null lastRefreshTime compares as not true, so nothing is requested. A stale one emits
         * UpdateRegularEvents, which reaches only the regular child as its UpdateEvents wish.
         */
        private fun updateRegularEventsIfOutdated(state: State): Observable<Effect> =
            if (state.regularHomeEventsState.lastRefreshTime?.isInPastMoreThan(30_000) == true) {
                Observable.just(Effect.UpdateRegularEvents)
            } else {
                Observable.empty()
            }

        private fun findPositionNearestDateEvent(list: List<EventModel>): Int {
            val currentDateTime = DateTime.now()
            val currentDay = currentDateTime.dayOfYear
            val currentYear = currentDateTime.year
            return list.indexOfFirst { (it.startDate.year <= currentYear) && (it.startDate.dayOfYear < currentDay) }
                .takeIf { it != -1 } ?: list.lastIndex
        }

        /**
         * Builds a new Throwable on every read, with the email-app error string from resources as
         * its message.
         */
        internal val activityNotFoundAppForSendEmailError: Throwable
            get() = Throwable(resourceProvider.getString(R.string.unable_to_access_your_email_app_error))
    
        private fun updateEventType(
            state: State,
            eventType: EventType
        ): Observable<out Effect> {

            // The subject is fed while the wish is handled, before this call's streams subscribe.
            // Reset timers started by earlier tab switches or notifications stop, and none started
            // here are affected.
            if (eventType == EventType.Home) {
                eventTypeChangedToLocalEventsObservable.onNext(true)
            }

            // Every tab switch empties playingMediaList and refreshes whichever lists are stale,
            // whichever tab is chosen. Only choosing Attended also starts the delayed badge reset.
            return Observable.merge(
                Observable.just(Effect.UpdatedEventTabType(eventType), Effect.UpdatedPlayingMediaList(emptyList())),
                updateAttendedEventsIfOutdated(state),
                updateRegularEventsIfOutdated(state),
                if (eventType == EventType.Attended) {
                    delayedResetOfNewFameCount()
                } else Observable.empty()
            )
        }

        /**
         * The repository call is made directly when the wish is handled, outside any Rx stream.
         * The empty result leaves State unchanged.
         */
        private fun disableCheckInNotification(): Observable<out Effect> {
            eventsRepository.disableCheckInNotification()

            return Observable.empty()
        }

        /**
         * Media is looked up in attendedEventList only, so a mediaId missing there yields no
         * effect. An existing playingMediaList entry is reused with isPlaying = true and its other
         * fields kept; otherwise a new model comes from media.toPlaying().
         */
        private fun updateAfterPlay(state: State, mediaId: Long): Observable<out Effect> {
            val media = state.attendedEventList.findMediaByMediaId(mediaId)

            return if (media != null) {
                val playingMedia = state.playingMediaList.findById(mediaId)
                val playingMediaModel = playingMedia?.copy(isPlaying = true) ?: media.toPlaying()

                Observable.just(
                    Effect.UpdatedPlayingMediaList(state.playingMediaList.updateMedia(playingMediaModel))
                )
            } else {
                Observable.empty()
            }
        }

        /**
         * The paused model is rebuilt from the attended media with the reported position and last
         * frame each time, not copied from the existing playing entry.
         */
        private fun updateEventsAfterStopVideo(state: State, mediaId: Long, position: Long, lastFrame: Bitmap?): Observable<out Effect> {
            val media = state.attendedEventList.findMediaByMediaId(mediaId)

            return if (media != null) {
                val playingMedia = media.toPaused(position, lastFrame)

                Observable.just(
                    Effect.UpdatedPlayingMediaList(state.playingMediaList.updateMedia(playingMedia))
                )
            } else {
                Observable.empty()
            }
        }

        /**
         * Called with position 0 and no frame. The model is handed to removeMedia on
         * playingMediaList, while a pause hands it to updateMedia instead.
         */
        private fun updateEventsAfterFinishedVideo(state: State, mediaId: Long, position: Long, lastFrame: Bitmap?): Observable<out Effect> {
            val media = state.attendedEventList.findMediaByMediaId(mediaId)

            return if (media != null) {
                val playingMedia = media.toPaused(position, lastFrame)

                Observable.just(
                    Effect.UpdatedPlayingMediaList(state.playingMediaList.removeMedia(playingMedia))
                )
            } else {
                Observable.empty()
            }
        }

        /**
         * Only checking in talks to the server here. Unchecking publishes CancelCheckInRequested
         * news, and the status change runs later only if a CheckOut wish follows.
         */
        private fun handleCheckInChanged(
            eventId: Long,
            isChecked: Boolean,
            state: State
        ): Observable<out Effect> {
            return if (isChecked) {
                checkIn(eventId, state)
            } else {
                Observable.just(Effect.CancelCheckInRequested(eventId))
            }
        }

        private fun checkIn(
            eventId: Long,
            state: State
        ): Observable<out Effect> {
            // The event must be in the list for the current homeEventsStatus. An unknown id, or an
            // event already in checkinStatusChangePendingEventList, gives an empty stream, so a
            // repeated tap while a request runs starts nothing.
            val eventModel: EventModel? = getEventModelById(state, eventId)

            return if (eventModel == null
                || isCheckinPending(state, eventId)) {
                Observable.empty()
            } else {
                // The pending list gains the event first through startWith, and then the server
                // call runs. On success, setEventCheckinStatus emits the updates. On failure, the
                // error effect is followed by a pending list without the event, so the row can be
                // toggled again.
                eventsRepository.changeCheckInStatus(eventId, CheckInStatus.CheckedIn)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.androidThread())
                    .andThen(Observable.defer {
                        // defer postpones reading shouldShowCheckInNotification until the server
                        // call has completed, instead of reading it when checkIn is called.
                        if (eventsRepository.shouldShowCheckInNotification()) {
                            Observable.merge(
                                Observable.just(Effect.ShowCheckedInNotification),
                                setEventCheckinStatus(eventModel, state, true)
                            )
                        } else {
                            setEventCheckinStatus(eventModel, state, true)
                        }
                    })
                    .startWith(
                        Effect.EventsPendingStatusChanged(
                            getPendingListPlusEvent(state, eventModel)
                        )
                    )
                    .onErrorResumeNext { throwable: Throwable ->
                        Observable.just(
                            ActorErrorHandler(Effect.NoNetwork) { it ->
                                Effect.GetErrorUnknownError(
                                    it,
                                    "checkIn= $eventId"
                                )
                            }.apply(throwable),
                            Effect.EventsPendingStatusChanged(
                                getPendingListMinusEvent(state, eventModel)
                            )
                        )
                    }
            }
        }

        /**
         * Matches by eventId, so a pending copy whose other fields differ still blocks a new
         * request for the same event.
         */
        private fun isCheckinPending(state: State, eventId: Long) =
            state.checkinStatusChangePendingEventList.find { it.eventId == eventId } != null

        /**
         * Example: with DateFilter active, only dateFilterHomeEventsState.eventList is searched,
         * so an event present only in the regular list is not found.
         */
        private fun getEventModelById(state: State, eventId: Long) =
            when (state.homeEventsStatus) {
                HomeEventsStatus.Regular -> state.regularHomeEventsState.eventList
                HomeEventsStatus.TextFilter -> state.textFilterHomeEventsState.eventList
                HomeEventsStatus.DateFilter -> state.dateFilterHomeEventsState.eventList
            }.find { it.eventId == eventId }

        /**
         * Both helpers start from the pending list in the State captured when the wish was
         * handled. minus removes the first element equal to eventModel.
         */
        private fun getPendingListPlusEvent(state: State, eventModel: EventModel) =
            state.checkinStatusChangePendingEventList.plus(eventModel)

        private fun getPendingListMinusEvent(state: State, eventModel: EventModel) =
            state.checkinStatusChangePendingEventList.minus(eventModel)

        private fun checkOut(
            eventId: Long,
            state: State
        ): Observable<out Effect> {
            // Follows checkIn's guard and pending-list steps, but sets CheckInStatus.DoNotDisturb
            // and never emits ShowCheckedInNotification.
            val eventModel: EventModel? = getEventModelById(state, eventId)

            return if (eventModel == null
                || isCheckinPending(state, eventId)) {
                Observable.empty()
            } else {
                eventsRepository.changeCheckInStatus(eventId, CheckInStatus.DoNotDisturb)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.androidThread())
                    .andThen(
                        Observable.defer {
                            // Deferred so the local updates are built only after the server call
                            // succeeds.
                            setEventCheckinStatus(eventModel, state, false)
                        }
                    )
                    .startWith(
                        Effect.EventsPendingStatusChanged(
                            getPendingListPlusEvent(state, eventModel)
                        )
                    ).onErrorResumeNext { throwable: Throwable ->
                        Observable.just(
                            ActorErrorHandler(Effect.NoNetwork) { it ->
                                Effect.GetErrorUnknownError(
                                    it,
                                    "checkOut eventId= $eventId"
                                )
                            }.apply(throwable),
                            Effect.EventsPendingStatusChanged(
                                getPendingListMinusEvent(state, eventModel)
                            )
                        )
                    }
            }
        }

        private fun setEventCheckinStatus(
            eventModel: EventModel,
            state: State,
            isCheckedIn: Boolean
        ): Observable<out Effect> {
            // checkinDate is set to now for a check-out too.
            // getAttendedEventListUpdatedAfterCheckIn then clears it on the attended copy, while
            // the integration event carries the copy with the date.
            val changedEventModel =
                eventModel.copy(
                    isCheckedIn = isCheckedIn,
                    checkinDate = Date()
                )
            val attendedEventsUpdatedAfterCheckin: List<EventModel> =
                getAttendedEventListUpdatedAfterCheckIn(
                    state.attendedEventList,
                    changedEventModel,
                    isCheckedIn
                )

            // Three effects, in order: the attended list update, keeping
            // attendedEventsLastRefreshTime so a local edit does not count as a refresh;
            // EventCheckinStatusChanged, which IntegrationEventPublisherImpl forwards to all three
            // children; and the pending list without the event.
            return Observable.just(
                Effect.AttendedEventsUpdated(
                    attendedEventsUpdatedAfterCheckin,
                    state.attendedEventsLastRefreshTime
                ),
                Effect.EventCheckinStatusChanged(
                    changedEventModel
                ),
                Effect.EventsPendingStatusChanged(
                    getPendingListMinusEvent(state, eventModel)
                )
            )
        }

        private fun getAttendedEventListUpdatedAfterCheckIn(attendedEvents: List<EventModel>, changedEventModel: EventModel, isCheckedIn: Boolean): List<EventModel> {
            // Every branch filters by isAttended and re-sorts with attendedEventsComparator.
            // Checking in an unlisted event adds the changed model. Checking in a listed one
            // copies in isCheckedIn = true and the new checkinDate. Checking out sets isCheckedIn
            // = false and checkinDate = null, and the event stays only if isAttended still holds
            // for it.
            return if (isCheckedIn) {
                val eventById = attendedEvents.firstOrNull { it.eventId == changedEventModel.eventId }

                if (eventById == null) {
                    attendedEvents
                            .toMutableList()
                            .apply { add(changedEventModel) }
                            .filter { it.isAttended }
                            .sortedWith(attendedEventsComparator)
                } else {
                    attendedEvents
                            .map {
                                if (it.eventId == changedEventModel.eventId) {
                                    it.copy(isCheckedIn = true, checkinDate = changedEventModel.checkinDate)
                                } else {
                                    it
                                }
                            }
                            .filter { it.isAttended }
                            .sortedWith(attendedEventsComparator)
                }
            } else {
                attendedEvents
                        .map {
                            if (it.eventId == changedEventModel.eventId) {
                                it.copy(isCheckedIn = false, checkinDate = null)
                            } else {
                                it
                            }
                        }
                        .filter { it.isAttended }
                        .sortedWith(attendedEventsComparator)
            }
        }

        /**
         * Only the matching event's isExpanded changes. The existing refresh time is passed on, so
         * expanding or collapsing never restarts the staleness window.
         */
        private fun changeExpandableState(eventId: Long, isExpanded: Boolean, state: EventsStore.State): Observable<out Effect> =
                Observable.just(
                        Effect.AttendedEventsUpdated(
                                state
                                        .attendedEventList
                                        .map {
                                            if (it.eventId == eventId) {
                                                it.copy(isExpanded = isExpanded)
                                            } else {
                                                it
                                            }
                                        },
                                state.attendedEventsLastRefreshTime
                        )
                )

        private fun getExpandedList(eventId: Long, isExpanded: Boolean, events: List<EventModel>): List<EventModel> =
                events
                        .map {
                            if (it.eventId == eventId) {
                                it.copy(isExpanded = isExpanded)
                            } else {
                                it
                            }
                        }

        /**
         * Each team emitted by partnerRepository.team becomes PartnerInfoUpdated. A failure ends
         * the stream with one effect from ActorErrorHandler: NoNetwork as the default, or
         * GetErrorUnknownError with the default errorDetails as the mapped one.
         */
        private fun getPartnerTeam(): Observable<Effect> =
                partnerRepository
                        .team
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.androidThread())
                        .map { Effect.PartnerInfoUpdated(it) as Effect }
                        .onErrorReturn {
                            ActorErrorHandler<Effect>(Effect.NoNetwork) {
                                Effect.GetErrorUnknownError(it)
                            }.apply(it)
                        }

        // Attended events taken from the new home list keep the expanded state they had before
        private fun getNewAttendedEvents(oldAttendedEvents: List<EventModel>, newHomeEvents: List<EventModel>): List<EventModel> {
            var newAttendedEvents = newHomeEvents.filter { it.isAttended }

            oldAttendedEvents.filter { it.isExpanded }.let { expandedEvents ->
                if (expandedEvents.isNotEmpty()) {
                    newAttendedEvents = newAttendedEvents.map { event ->
                        if (expandedEvents.any { event.eventId == it.eventId }) event.copy(isExpanded = true) else event
                    }
                }
            }

            return newAttendedEvents
        }

        private fun getEventScrollPosition(eventType: EventType, homeEventList: List<EventModel>, attendedEventList: List<EventModel>): Int =
                if (eventType == EventType.Home) {
                    getEventScrollPosition(homeEventList)
                } else {
                    getEventScrollPosition(attendedEventList)
                }

        // Position of the first event starting today, otherwise of the event with the nearest date
        private fun getEventScrollPosition(list: List<EventModel>): Int =
                list.indexOfFirst { it.startDate.isToday() }
                        .let {
                            if (it != -1) {
                                it
                            } else null
                        }
                        ?: findPositionNearestDateEvent(list)

        /**
         * The emitter is handed to ActivityNotFoundListener, and any error signalled on it is
         * turned by onErrorReturn into ActivityNotFoundAppForSendWaitingFameEmailError.
         * NewsPublisherImpl then maps that effect to WaitingFameEmailError news. A send without an
         * error emits no effect.
         */
        private fun sendWaitingFameEmail(eventId: Long): Observable<Effect> =
            Observable.create<Effect> { emitter ->
                val userAccount = userRepository.getUserAccount()
                // When the event is not in the repository cache, no email is sent and the stream
                // just completes.
                eventsRepository.getCachedObjectWithId(eventId)?.let {
                    // The subject joins the event name and its full start date. The body fills the
                    // resource with the user's phone, email, first and last name, with missing
                    // fields replaced by an empty string, followed by the event id.
                    emailSender.sendEmail(
                        recipient = resourceProvider.getString(R.string.fsof_sdk__how_it_works__support_email),
                        subject = "${it.name} - ${stringUtils.getFullDateDescription(it.startDate.toDate())}",
                        body = resourceProvider.getString(
                            R.string.fsof_sdk__how_it_works__waiting_fame_email_body,
                            userAccount.phoneNumber ?: "",
                            userAccount.email ?: "",
                            userAccount.firstName ?: "",
                            userAccount.lastName ?: "",
                            eventId
                        ),
                        listener = ActivityNotFoundListener(emitter, this)
                    )
                }
                // After an error from the listener this completion is ignored.
                emitter.onComplete()
            }.onErrorReturn { Effect.ActivityNotFoundAppForSendWaitingFameEmailError(it, "sendWaitingFameEmail eventId= $eventId") }
    }

    class ReducerImpl : LoggingReducer<EventsStore.State, Effect>(EventsStore::class) {
        /**
         * Each effect produces a new State through copy. Effects not listed return the state
         * unchanged, since they only drive news, navigation or integration events.
         */
        override fun reduce(state: EventsStore.State, effect: Effect): EventsStore.State =
                when (effect) {
                    is Effect.EventsPendingStatusChanged -> state.copy(checkinStatusChangePendingEventList = effect.pendingEvents)
                    is Effect.ChangedEventType -> state.copy(eventType = effect.eventType)
                    is Effect.SetNewFameCount -> state.copy(newMediaCount = effect.count)
                    is Effect.AttendedEventsUpdated -> state.copy(
                            isAttendedLoading = false,
                            attendedEventList = effect.attendedEventList,
                            attendedEventsLastRefreshTime = effect.lastRefreshTime
                    )
                    // These two flags bracket deleteEvent's server call.
                    Effect.StartedActionInProgress -> state.copy(isActionInProgress = true)
                    Effect.StoppedActionInProgress -> state.copy(isActionInProgress = false)
                    Effect.LoadAttendedEventsStarted -> state.copy(isAttendedLoading = true)
                    is Effect.PartnerInfoUpdated -> state.copy(partnerData = effect.partnerData)
                    is Effect.UpdatedEventTabType -> state.copy(eventType = effect.eventType)
                    is Effect.UpdatedPlayingMediaList -> state.copy(playingMediaList = effect.playingMediaList)
                    // Any unknown error clears isAttendedLoading, including errors from check-in,
                    // partner loading or push registration, not only from attended loading.
                    Effect.NoNetwork, is Effect.GetErrorUnknownError -> state.copy(
                            isAttendedLoading = false
                    )
                    is Effect.ClipDeleted -> state.copy(attendedEventList = effect.attendedEventList)
                    is Effect.UpdateRegularHomeEventsState -> state.copy(
                        regularHomeEventsState = effect.state
                    )
                    is Effect.UpdateFilterByTextEventsState -> state.copy(
                        textFilterHomeEventsState = effect.state
                    )
                    is Effect.UpdateFilterByDateEventsState -> state.copy(
                        dateFilterHomeEventsState = effect.state
                    )
                    is Effect.TextFilterChanged -> {
                        // Empty text leaves homeEventsStatus as it is. cancelTextSearch relies on
                        // this, so only the CancelTextSearch that follows switches back to
                        // Regular.
                        if (effect.text.isNotEmpty()) {
                            state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.TextFilter)
                        } else {
                            state
                        }
                    }
                    Effect.CancelTextSearch ->
                        state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.Regular)
                    // Both cancellations land on Regular. The filtered child states stay in State,
                    // but the derived flags stop reading them.
                    Effect.CancelDateFiltering ->
                        state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.Regular)
                    is Effect.SelectedDate ->
                        state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.DateFilter)
                    else -> state
                }
    }

    // SelectedDate both changes State and navigates. It is matched by type, while the object
    // effects are matched by equality; any other effect gives no navigation.
    class NavigationPublisherImpl : ((EventsStore.Wish, Effect, EventsStore.State) -> EventsStore.NavigationEvent?) {
        override fun invoke(action: EventsStore.Wish, effect: Effect, state: EventsStore.State): EventsStore.NavigationEvent? =
            when {
                effect is Effect.SelectedDate -> EventsStore.NavigationEvent.OpenEventsFilteredByDate
                effect == Effect.OpenDateSelection -> EventsStore.NavigationEvent.OpenDateSelection
                effect == Effect.CloseDateSelection -> EventsStore.NavigationEvent.CloseDateSelection
                effect == Effect.CancelDateFiltering -> EventsStore.NavigationEvent.CloseDateFilter
                effect == Effect.OpenMainMenu -> EventsStore.NavigationEvent.OpenMainMenu
                else -> null
            }
    }

    class EventsNavigationDispatcher @Inject constructor(
        parentNavDispatcher: IParentNavigationDispatcher
    ) : ChildNavigationDispatcher<NavigationEvent>(parentNavDispatcher) {
        /**
         * Each event yields exactly one command. Closing the date picker and closing the date
         * filter both map to Back, and showing the filtered list uses ReplaceScreen.
         */
        override fun processEvent(event: NavigationEvent): List<NavigationCommand> {
            return when (event) {
                NavigationEvent.OpenDateSelection -> listOf(NavigationCommand.OpenScreen(SdkScreen.EventsSelectDate))
                NavigationEvent.CloseDateSelection -> listOf(NavigationCommand.Back)
                NavigationEvent.OpenEventsFilteredByDate -> listOf(NavigationCommand.ReplaceScreen(SdkScreen.EventsFilteredByDate))
                NavigationEvent.CloseDateFilter -> listOf(NavigationCommand.Back)
                NavigationEvent.OpenMainMenu -> listOf(NavigationCommand.OpenScreen(SdkScreen.MainMenu))
            }
        }
    }

    class NewsPublisherImpl @Inject constructor() : (Wish, Effect, State) -> News? {
        /**
         * Maps effects to one-off news for the UI. Effects not listed give null and publish
         * nothing.
         */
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
         * LoadEventsOnStart is emitted before RegisterDeviceForPushNotifications.
         */
        private val initObservable =  Observable.just<Wish>(Wish.LoadEventsOnStart, Wish.RegisterDeviceForPushNotifications)
        /**
         * Only CALL_STATE_RINGING values pass, and each becomes PauseMedia; other call states are
         * dropped.
         */
        private val callStateObservable = deviceRepository.checkCallState()
            .filter { it == TelephonyManager.CALL_STATE_RINGING }
            .map { Wish.PauseMedia }

        override fun invoke(): Observable<Wish> {
            // Each invoke subscribes to checkCallState anew. The two start wishes are emitted on
            // subscription, and PauseMedia arrives whenever a ringing state is reported.
            return Observable.merge(callStateObservable, initObservable)
        }
    }

    private class IntegrationEventsToRegularHomeEventsLoadingTransformer : (IntegrationEvent) -> EventsLoadingStore.Wish? {
        override fun invoke(publicWish: IntegrationEvent): EventsLoadingStore.Wish? {
            return when {
                // LoadRegularHomeEvents is an object, so equality matches it. It becomes
                // LoadEvents with null as its first argument, while the filtered children name
                // textFilter or dateFilter instead.
                publicWish == IntegrationEvent.LoadRegularHomeEvents -> EventsLoadingStore.Wish.LoadEvents(null)
                publicWish is IntegrationEvent.PaginateRegularHomeEvents -> {
                    EventsLoadingStore.Wish.PaginateEvents(publicWish.direction)
                }
                // All three transformers forward check-in changes, so every list updates the
                // changed event.
                publicWish is IntegrationEvent.EventCheckinStatusChanged -> {
                    EventsLoadingStore.Wish.EventCheckinStatusChanged(publicWish.changedEventModel)
                }
                // Only the regular child accepts this event, which the actor sends when the
                // regular list's lastRefreshTime is stale.
                publicWish == IntegrationEvent.UpdateRegularEvents -> {
                    EventsLoadingStore.Wish.UpdateEvents
                }
                else -> null
            }
        }
    }

    private class IntegrationEventsToFilteredByTextEventsLoadingTransformer : (IntegrationEvent) -> EventsLoadingStore.Wish? {
        override fun invoke(publicWish: IntegrationEvent): EventsLoadingStore.Wish? {
            return when {
                // Starting a search and editing it both become the same LoadEvents wish, so the
                // text child reloads from scratch either way.
                publicWish is IntegrationEvent.LoadTextFilteredEvents -> {
                    EventsLoadingStore.Wish.LoadEvents(textFilter = publicWish.searchText)
                }
                publicWish is IntegrationEvent.TextFilterChanged -> {
                    EventsLoadingStore.Wish.LoadEvents(textFilter = publicWish.text)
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

    private class IntegrationEventsToFilteredByDateEventsLoadingTransformer : (IntegrationEvent) -> EventsLoadingStore.Wish? {
        override fun invoke(publicWish: IntegrationEvent): EventsLoadingStore.Wish? {
            return when {
                // A selected date becomes a fresh date-filtered load, named through dateFilter.
                publicWish is IntegrationEvent.LoadDateFilteredEvents -> {
                    EventsLoadingStore.Wish.LoadEvents(dateFilter = publicWish.date)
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

    // IntegrationEventPublisherImpl produces these events from effects, and the bindings in init
    // deliver them to the children. Each child takes only the events its transformer names.
    sealed class IntegrationEvent {
        object LoadRegularHomeEvents : IntegrationEvent()
        data class LoadTextFilteredEvents(val searchText: String) : IntegrationEvent()
        data class LoadDateFilteredEvents(val date: Date) : IntegrationEvent()
        object UpdateRegularEvents : IntegrationEvent()

        data class PaginateRegularHomeEvents(val direction: EventsDirection) : IntegrationEvent()

        data class PaginateFilteredByTextEvents(val direction: EventsDirection) : IntegrationEvent()

        data class PaginateFilteredByDateEvents(val direction: EventsDirection) : IntegrationEvent()

        data class EventCheckinStatusChanged(val changedEventModel: EventModel) : IntegrationEvent()
        data class TextFilterChanged(val text: String) : IntegrationEvent()
    }
}
