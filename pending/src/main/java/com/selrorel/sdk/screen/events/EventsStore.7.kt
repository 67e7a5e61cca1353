package com.selrorel.sdk.screen.events

import com.selrorel.core.model.entity.MediaPublicationStatus
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.repository.CachingStrategy
import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.moments.IMomentsRepository
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.core.util.StringUtils
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.MediaModel
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.navigation.Router
import com.selrorel.sdk.screen.events.mapper.EventMapper
import com.selrorel.sdk.screen.events.mapper.MediaMapper
import io.reactivex.Observable
import io.reactivex.rxkotlin.Singles
import io.reactivex.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject

internal class EventsStore @Inject constructor(
    private val actor: ActorImpl,
    private val newsPublisher: NewsPublisherImpl,
    private val bootstrapper: BootstrapperImpl
) : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent>(
    initialState = State(),
    bootstrapper = bootstrapper,
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = newsPublisher
) {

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

        private val eventTypeChangedToLocalEventsObservable: PublishSubject<Boolean> =
            PublishSubject.create()
        /**
         * Newest events come first, since this sorts by descending day difference. Events with no
         * date are given Long.MIN_VALUE so they sort last. Events on the same day are ordered by
         * eventId, which keeps the list order stable between loads.
         */
        private val attendedEventsComparator =
            compareByDescending<EventModel> { it.eventDate?.toDiffTimeInDays() ?: Long.MIN_VALUE }.thenBy { it.eventId }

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
                // Leaving the screen here goes straight through the router with no effect for the
                // reducer, unlike ExitRequested, which only reports the request.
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
         * A blank or whitespace-only query is treated as cancelling the search rather than as a
         * filter.
         */
        private fun searchTextChanged(text: String): Observable<out Effect> {
            return if (text.isNotBlank()) {
                Observable.just(Effect.TextFilterChanged(text))
            } else {
                cancelTextSearch()
            }
        }

        /**
         * The empty filter is emitted before CancelTextSearch, so the filter is already cleared
         * when the search state closes.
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
         * emits no update, so the previous list stays.
         */
        private fun loadAttendedEventsFromServer(): Observable<Effect> {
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
                        // A fresh Date is taken on each successful load, so State can tell when
                        // the attended list last changed.
                        Observable.just<Effect>(
                            Effect.AttendedEventsUpdated(
                                eventList,
                                Date()
                            )
                        )
                    } else {
                        Observable.empty()
                    }
                }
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
         * The clip is not removed on the server, only marked NotPublished. The local list is
         * updated only after that call completes. On failure, only StoppedActionInProgress is
         * emitted and the list stays unchanged.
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
                .onErrorReturn(ActorErrorHandler<Effect>(Effect.NoNetwork) { Effect.StoppedActionInProgress })
        }

        // The events in the returned copy are the same instances, so their media lists are changed in place.
        private fun removeMediaFromAttended(mediaId: Long, attendedEventList: List<EventModel>): List<EventModel> {
            // Only the first event holding the media is changed. The lookup by eventId returns the
            // event already found, unless two events share an id.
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

    }
}
