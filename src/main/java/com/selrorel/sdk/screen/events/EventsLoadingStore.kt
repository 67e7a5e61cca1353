/*
 * Loads a screen's list of events, each merged with the user's moments, and keeps that list up to
 * date. A Wish goes unchanged to ActorImpl, which answers with a stream of Effects, and
 * ReducerImpl folds each Effect into State. Along the way, NewsPublisherImpl turns scroll and
 * error effects into one-off News, and PostprocessorImpl turns an empty-page effect back into a
 * wish that re-enables pagination after a timeout. Initial loads show cached data first and then
 * server data. Pagination and refresh read the nextFutureDate and nextPastDate cursors that
 * earlier loads wrote into State. An initial load and a refresh share one cancellable request
 * slot, so a newer one disposes an older one still pending.
 */
package com.selrorel.sdk.screen.events

import com.selrorel.core.extensions.nextDay
import com.selrorel.core.extensions.previousDay
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.core.repository.CachingStrategy
import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.moments.IMomentsRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.util.StringUtils
import com.selrorel.core.util.withoutTime
import com.selrorel.sdk.extensions.isToday
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.newslistener.ErrorNewsListener
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.mvi.store.LoggingReducer
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.screen.events.EventsLoadingStore.Effect
import com.selrorel.sdk.screen.events.EventsLoadingStore.Effect.*
import com.selrorel.sdk.screen.events.EventsLoadingStore.IntegrationEvent
import com.selrorel.sdk.screen.events.EventsLoadingStore.News
import com.selrorel.sdk.screen.events.EventsLoadingStore.News.ScrollToEvent
import com.selrorel.sdk.screen.events.EventsLoadingStore.State
import com.selrorel.sdk.screen.events.EventsLoadingStore.Wish
import com.selrorel.sdk.screen.events.EventsLoadingStore.Wish.LoadEvents
import com.selrorel.sdk.screen.events.EventsLoadingStore.Wish.UpdateEvents
import com.selrorel.sdk.screen.events.mapper.EventMapper
import com.selrorel.sdk.screen.events.mapper.MediaMapper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles
import org.joda.time.DateTime
import org.joda.time.Days
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

/**
 * Because wishToAction is the identity, Wish serves as both the wish and the action type of the
 * base store.
 */
class EventsLoadingStore @Inject constructor(
    actor: ActorImpl,
    newsPublisher: NewsPublisherImpl
) : BaseStore<Wish, Wish, Effect, State, News, IntegrationEvent, INavigationEvent>(
    State(),
    wishToAction = { it },
    actor = actor,
    reducer = ReducerImpl(),
    postProcessor = PostprocessorImpl(),
    newsPublisher = newsPublisher
) {

    // nextFutureDate and nextPastDate are the pagination cursors. LoadEventsFinished and
    // UpdatedNextStartDate write them, and both paginateEvents and updateEventsFromServer read
    // them. The two auto-pagination flags start enabled; a direction is switched off while its
    // page is loading, and off again when a page comes back empty.
    data class State(
        val nextFutureDate: Date? = null,
        val nextPastDate: Date? = null,
        val lastRefreshTime: Date? = null,
        val eventsScrollPosition: Int = -1,
        val textFilter: String? = null,
        val dateFilter: Date? = null,
        val isLoading: Boolean = false,
        val isFutureAutoPaginationEnabled: Boolean = true,
        val isPastAutoPaginationEnabled: Boolean = true,
        val eventList: List<EventModel> = emptyList()
    )

    sealed class Wish {
        //initial data loading
        data class LoadEvents(val textFilter: String? = null, val dateFilter: Date? = null) :
            Wish()

        //pagination
        data class PaginateEvents(val direction: EventsDirection) : Wish()
        /**
         * PostprocessorImpl sends this wish whenever the actor emits the effect of the same name.
         * The actor then waits five minutes before switching pagination in that direction back on.
         */
        data class EnableAutoPaginationAfterTimeout(val direction: EventsDirection) : Wish()
        /**
         * Reloads the range already covered by both cursors. It does nothing while either cursor
         * is null or a text or date filter is set.
         */
        object UpdateEvents : Wish()

        /**
         * Replaces, in the current list, every event whose eventId matches this model.
         */
        data class EventCheckinStatusChanged(val changedEventModel: EventModel) : Wish()
    }

    // Effects are applied in the order the actor emits them. Each one's state change is listed in
    // ReducerImpl.reduce.
    sealed class Effect {
        data class SetTextFilter(val textFilter: String?) : Effect()
        data class SetDateFilter(val dateFilter: Date?) : Effect()

        /**
         * Cached list only: it replaces eventList and leaves the cursors, isLoading and
         * lastRefreshTime untouched.
         */
        data class LoadLocalEventsFinished(val eventList: List<EventModel>) : Effect()

        /**
         * The reducer ignores this effect; NewsPublisherImpl turns it into News.ScrollToEvent.
         */
        data class ScrollToPosition(val scrollPosition: Int, val smoothly: Boolean) : Effect()

        /**
         * Server result of an initial load. It replaces the list and both cursors and sets
         * isLoading back to false.
         */
        data class LoadEventsFinished(
            val eventList: List<EventModel>,
            val futureNextStartDate: Date?,
            val pastNextStartDate: Date?,
            val lastRefreshTime: Date?
        ) : Effect()

        object LoadEventsStarted : Effect()
        /**
         * Sets the auto-pagination flag for one direction only.
         */
        data class PaginationStatusChanged(
            val direction: EventsDirection,
            val shouldBeEnabled: Boolean
        ) : Effect()

        /**
         * Replaces the whole list; lastRefreshTime is copied from the old state unless the list
         * came from a refresh.
         */
        data class UpdatedEventList(
            val eventList: List<EventModel>,
            val lastRefreshTime: Date?
        ) : Effect()

        data class UpdatedNextStartDate(
            val direction: EventsDirection,
            val nextStartDate: Date?
        ) : Effect()

        /**
         * Reducer leaves state unchanged; only PostprocessorImpl reacts, by sending a wish.
         */
        data class EnableAutoPaginationAfterTimeout(val direction: EventsDirection) : Effect()

        /**
         * Both error effects set isLoading to false and are also published as News.
         */
        object NoNetwork : Effect()
        data class GetErrorUnknownError(
            val error: Throwable,
            val errorDetails: String
        ) : Effect()

        data class SetNewFameCount(val count: Int) : Effect()
    }

    sealed class News {
        /**
         * One-off scroll request, raised after a list has been loaded.
         */
        data class ScrollToEvent(val scrollPosition: Int, val smoothly: Boolean) : News()
        object NoNetwork : News(), ErrorNewsListener.INoConnectionError
        data class ApiError(
            override val error: Throwable,
            override val errorDetails: String
        ) : News(), ErrorNewsListener.IUnknownError
    }

    sealed class IntegrationEvent

    // Maps each wish to a stream of effects. The repositories are called on the io scheduler, and
    // the results are observed on the Android thread before they become effects.
    class ActorImpl @Inject constructor(
        private val schedulers: IRxSchedulersProvider,
        private val eventsRepository: IFameEventsRepository,
        private val eventMapper: EventMapper,
        private val mediaMapper: MediaMapper,
        private val myMomentsRepository: IMomentsRepository,
        private val userRepository: IUserRepository,
        private val stringUtils: StringUtils,
        private val resourceProvider: IResourceProvider
    ) : LoggingActor<State, Wish, Effect>(EventsLoadingStore::class) {

        /**
         * Holds the subscription of a pending initial load or refresh. doFinally sets it back to
         * null once that stream ends.
         */
        private var disposableGetEventsRequest: Disposable? = null
        /**
         * Sorts first by media-searching status and then by start date within each status. Every
         * list fetched from a repository is sorted with it before use.
         */
        private val homeEventsComparator = compareBy<EventModel> { it.getMediaSearchingStatus }
            .thenBy { it.startDate }

        companion object {
            /**
             * Delay before an empty-page direction is allowed to auto-paginate again.
             */
            private const val AUTO_PAGINATION_TIMEOUT_MINUTES = 5L
        }

        /**
         * LoadEvents emits the filter effects first, so State holds the new filters before any
         * loaded list arrives. loadEventsInitially still receives the filters as arguments,
         * because its state snapshot was taken before they were set.
         */
        override fun actorImplementation(state: State, wish: Wish) = when (wish) {

            // initial data loading
            is LoadEvents -> Observable.concat(
                Observable.just(SetTextFilter(wish.textFilter)),
                Observable.just(SetDateFilter(wish.dateFilter)),
                loadEventsInitially(
                    state = state,
                    dateFilter = wish.dateFilter,
                    textFilter = wish.textFilter
                )
            )

            // pagination
            is Wish.PaginateEvents -> paginateEvents(
                state = state,
                direction = wish.direction
            )

            is Wish.EnableAutoPaginationAfterTimeout -> setPaginationAvailableAfterTimeout(wish.direction)

            is Wish.EventCheckinStatusChanged -> updateEventListAfterCheckin(
                changedEventModel = wish.changedEventModel,
                state = state
            )

            is UpdateEvents -> updateEventsFromServer(state)
        }

        /**
         * defer postpones building the list until subscription, but it is still built from the
         * state passed in with the wish.
         */
        private fun updateEventListAfterCheckin(changedEventModel: EventModel, state: State) =
            Observable.defer {
                // If no eventId matches, the list comes back unchanged. If several match, each one
                // is replaced.
                val updatedEventList = state.eventList.map {
                    if (it.eventId == changedEventModel.eventId)
                        changedEventModel else it
                }
                Observable.just(
                    UpdatedEventList(
                        eventList = updatedEventList,
                        //we don't update the refresh time
                        lastRefreshTime = state.lastRefreshTime
                    )
                )
            }

        /**
         * Loads one page beyond the current cursor, then merges it into the list. The new list
         * goes at the end for Future and at the start for Past, and the merged list is not sorted
         * again.
         */
        private fun paginateEvents(state: State, direction: EventsDirection): Observable<Effect> {
            //Pagination is disabled while a date filter is active
            if (state.dateFilter != null) {
                // Turns the direction's flag off without making any request.
                return Observable.just(PaginationStatusChanged(direction, false))
            }
            // If the cursor is null, today's date passed through withoutTime is used as the page
            // start.
            val lastKnownPaginationDate: Date = when (direction) {
                EventsDirection.Future -> state.nextFutureDate
                EventsDirection.Past -> state.nextPastDate
                else -> throw IllegalStateException("such direction is not implemented")
            } ?: withoutTime(Date())

            // This local is written inside map on the io thread and read in flatMap once the zip
            // has produced a result. The Date() it starts with is replaced by the response's
            // cursor before anyone reads it.
            var nextStartDate: Date? = Date()
            // zip waits for both the events page and the moments, then maps and sorts them
            // together. If either one fails, the stream fails too.
            return Singles.zip(
                eventsRepository.getPaginatedFameEvents(direction, lastKnownPaginationDate, textFilter = state.textFilter)
                    .map { result ->
                        nextStartDate = result.nextStartDate
                        result.fameEventList
                    },
                myMomentsRepository.getObjects(CachingStrategy.UseLocalDataAndFetchFromServerIfOutdated)
            ) { fameEventList, momentList ->
                mapToEventModelList(fameEventList, momentList).sortedWith(homeEventsComparator)
            }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .toObservable()
                .flatMap { eventModelList ->
                    if (eventModelList.isEmpty())
                        // An empty page switches the direction off. The second effect then makes
                        // PostprocessorImpl schedule it to be switched back on after
                        // AUTO_PAGINATION_TIMEOUT_MINUTES.
                        Observable.just(
                            PaginationStatusChanged(direction, false),
                            EnableAutoPaginationAfterTimeout(direction)
                        )
                    else when (direction) {
                        EventsDirection.Future -> {
                            // union keeps the current list's order and adds only the page items
                            // not already in it, using EventModel equality. For example, [A, B]
                            // with a page [B, C] gives [A, B, C].
                            val updatedEventList =
                                state.eventList.union(eventModelList).toList()
                            Observable.just(
                                UpdatedEventList(
                                    eventList = updatedEventList,
                                    //we don't update the refresh time
                                    lastRefreshTime = state.lastRefreshTime
                                ),
                                PaginationStatusChanged(
                                    direction = direction,
                                    shouldBeEnabled = true
                                ),
                                UpdatedNextStartDate(
                                    direction = direction,
                                    nextStartDate = nextStartDate
                                )
                            )
                        }
                        EventsDirection.Past -> {
                            // The page comes first here. For example, a page [Z, A] with a current
                            // list [A, B] gives [Z, A, B].
                            val updatedEventList =
                                eventModelList.union(state.eventList).toList()
                            Observable.just(
                                UpdatedEventList(
                                    eventList = updatedEventList,
                                    //we don't update the refresh time
                                    lastRefreshTime = state.lastRefreshTime
                                ),
                                PaginationStatusChanged(
                                    direction = direction,
                                    shouldBeEnabled = true
                                ),
                                UpdatedNextStartDate(
                                    direction = direction,
                                    nextStartDate = nextStartDate
                                )
                            )
                        }
                        else -> throw IllegalArgumentException("Illegal pagination direction")
                    }

                }
                .startWith(PaginationStatusChanged(direction, false))
                .onErrorResumeNext { throwable: Throwable ->
                    Observable.just(
                        PaginationStatusChanged(direction, true),
                        ActorErrorHandler(NoNetwork) { error ->
                            GetErrorUnknownError(error, "paginateEvents direction= $direction")
                        }.apply(throwable)
                    )
                }

        }

        /**
         * Emits one effect after a five-minute timer, re-enabling the direction. If the stream is
         * disposed before then, nothing is emitted.
         */
        private fun setPaginationAvailableAfterTimeout(
            direction: EventsDirection
        ): Observable<Effect> = Single.timer(
            AUTO_PAGINATION_TIMEOUT_MINUTES, TimeUnit.MINUTES
        )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.androidThread())
            .toObservable()
            .map { PaginationStatusChanged(direction, true) }

        /**
         * Picks the index whose start date is the fewest whole days away from now, in either
         * direction. sortedBy is stable, so ties keep the earliest index. For example, offsets of
         * -3, +1 and +2 days give index 1. first() throws on an empty list, which is why the
         * callers check that the list is not empty before calling.
         */
        private fun findPositionNearestDateEvent(list: List<EventModel>): Int {
            val today = DateTime.now()
            return list.mapIndexed { index: Int, eventModel: EventModel ->
                val days = Days.daysBetween(today, eventModel.startDate)
                // An event later today is counted as 0 days away.
                index to days.days
            }.sortedBy { abs(it.second) }
                .first()
                .first
        }

        /**
         * If fetching local cache succeeded, display local cache first
         */
        private fun loadEventsInitially(
            state: State,
            dateFilter: Date? = null,
            textFilter: String? = null
        ): Observable<Effect> {
            // Cancels a pending load or refresh, so that its late result cannot overwrite this
            // one.
            disposableGetEventsRequest?.dispose()

            // Written in the chosen branch's map and read when LoadEventsFinished is built.
            var futureNextStartDate: Date? = Date()
            var pastNextStartDate: Date? = Date()
            // A text filter is checked first, so it wins when both filters are set. A date filter
            // alone requests the Future page from that day to the next day, which is a one-day
            // window.
            val fameEventsSingle = when {
                textFilter != null -> {
                    eventsRepository.forcedRefreshFameEvents(textFilter)
                        .map { response ->
                            futureNextStartDate = response.futureNextStartDate
                            pastNextStartDate = response.pastNextStartDate
                            response.fameEventList
                        }
                }
                dateFilter != null -> {
                    eventsRepository.getPaginatedFameEvents(
                        direction = EventsDirection.Future,
                        startDate = withoutTime(dateFilter),
                        endDate = nextDay(withoutTime(dateFilter))
                    )
                        .map { response ->
                            futureNextStartDate = dateFilter
                            pastNextStartDate = dateFilter
                            response.fameEventList
                        }
                }
                else -> {
                    eventsRepository.forcedRefreshFameEvents()
                        .map { response ->
                            futureNextStartDate = response.futureNextStartDate
                            pastNextStartDate = response.pastNextStartDate
                            response.fameEventList
                        }
                }
            }

            // concat subscribes to the server request only after the local stream has completed.
            // With a cached list the order is LoadLocalEventsFinished, ScrollToPosition,
            // LoadEventsStarted, LoadEventsFinished, ScrollToPosition. A text search skips the
            // cache entirely.
            return Observable.concat(
                //Skip Local data when its a Search
                if (textFilter != null) Observable.empty()
                else observableLocalEvents(state = state, dateFilter = dateFilter),
                Single.zip(
                    fameEventsSingle,
                    myMomentsRepository.getObjects(CachingStrategy.UseLocalDataAndFetchFromServerIfOutdated)
                ) { fameEventList, momentList ->
                    mapToEventModelList(fameEventList, momentList).sortedWith(homeEventsComparator)
                }
                    .toObservable()
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.androidThread())
                    .flatMap { allEventsList ->
                        val effect = LoadEventsFinished(
                            eventList = allEventsList,
                            futureNextStartDate = futureNextStartDate,
                            pastNextStartDate = pastNextStartDate,
                            lastRefreshTime = Date()
                        )

                        // The scroll after server data is smooth, while the scroll after cached
                        // data is not. Both are skipped for an empty list.
                        if (allEventsList.isNotEmpty())
                            Observable.just(
                                effect,
                                ScrollToPosition(
                                    scrollPosition = getEventScrollPosition(allEventsList),
                                    smoothly = true
                                )
                            )
                        else
                            Observable.just(effect)
                    }
                    .startWith(LoadEventsStarted)
                    .defaultIfEmpty(
                        LoadEventsFinished(
                            eventList = emptyList(),
                            futureNextStartDate = null,
                            pastNextStartDate = null,
                            lastRefreshTime = Date()
                        )
                    )
                    .onErrorReturn(
                        ActorErrorHandler(NoNetwork) { error ->
                            GetErrorUnknownError(error, "loadEventsInitially")
                        }
                    )
                    .doOnSubscribe { disposableGetEventsRequest = it }
                    .doFinally { disposableGetEventsRequest = null }
            )
        }

        /**
         * Shares the same disposable as the initial load, so a refresh that actually loads cancels
         * a pending initial load, and the reverse.
         */
        private fun updateEventsFromServer(state: State): Observable<Effect> {
            // Shares the same disposable as the initial load, so a refresh that actually loads
            // cancels a pending initial load and the reverse.

            val oldestPaginationDate =
                if (state.nextPastDate != null && state.nextFutureDate != null)
                    // Packs a fixed Future direction with the pair (nextPastDate, nextFutureDate).
                    EventsDirection.Future to (state.nextPastDate to state.nextFutureDate)
                else null

            return when {
                oldestPaginationDate != null && state.textFilter == null && state.dateFilter == null -> {
                    val (direction, date) = oldestPaginationDate
                        .let { it.first to it.second }

                    // Disposal happens only on the branch that loads. The empty branch leaves a
                    // pending request running.
                    disposableGetEventsRequest?.dispose()

                    // Only the Future cursor is updated from this result; nextPastDate keeps its
                    // value.
                    var nextStartDate: Date? = Date()
                    Singles.zip(
                        eventsRepository.getPaginatedFameEvents(
                            direction,
                            withoutTime(previousDay(date.first)),
                            withoutTime(nextDay(date.second))
                        )
                            .map { result ->
                                nextStartDate = result.nextStartDate
                                result.fameEventList
                            },
                        myMomentsRepository.getObjects(CachingStrategy.UseLocalDataAndFetchFromServerIfOutdated)
                    ) { fameEventList, momentList ->
                        mapToEventModelList(fameEventList, momentList).sortedWith(homeEventsComparator)
                    }
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.androidThread())
                        .toObservable()
                        .flatMap { newEventModelList ->
                            Observable.just(
                                UpdatedEventList(
                                    eventList = newEventModelList,
                                    lastRefreshTime = Date()
                                ),
                                UpdatedNextStartDate(direction, nextStartDate)
                            )
                        }
                        .doOnSubscribe { disposableGetEventsRequest = it }
                        .doFinally { disposableGetEventsRequest = null }
                        .onErrorReturn(
                            ActorErrorHandler(NoNetwork) { error ->
                                GetErrorUnknownError(error, "updateEventsFromServer")
                            }
                        )
                }
                else -> Observable.empty()
            }
        }

        /**
         * Reads only cached events, by date when a date filter is set. doOnError logs the failure,
         * and onErrorReturn then ends the stream with an error effect. Because that ends the
         * stream normally, the concat in loadEventsInitially still goes on to the server request.
         */
        private fun observableLocalEvents(state: State, dateFilter: Date?): Observable<Effect> {

            // A null date reads all cached events; otherwise only the cached events for that date
            // are read.
            val fameEventsSingle = when (dateFilter) {
                null -> eventsRepository.getObjects(CachingStrategy.UseLocalData)
                else -> eventsRepository.getCachedEventsByDate(dateFilter)
            }

            return Single.zip(
                fameEventsSingle,
                myMomentsRepository.getObjects(CachingStrategy.UseLocalData)
            ) { fameEventList, momentList ->
                mapToEventModelList(fameEventList, momentList).sortedWith(homeEventsComparator)
            }
                .doOnError { Timber.e(it, "Error get FameEventList from cache") }
                .toObservable()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .flatMap { eventList ->
                    val effect = LoadLocalEventsFinished(eventList = eventList)

                    // No scroll effect is emitted for an empty cache, so
                    // findPositionNearestDateEvent is never called with an empty list.
                    if (eventList.isNotEmpty())
                        Observable.just(
                            effect,
                            ScrollToPosition(
                                scrollPosition = getEventScrollPosition(eventList),
                                smoothly = false
                            )
                        )
                    else Observable.just(effect)
                }
                .onErrorReturn(
                    ActorErrorHandler(NoNetwork) { error ->
                        GetErrorUnknownError(error, "observableLocalEvents")
                    }
                )
        }

        /**
         * Prefers the first event starting today. If there is none, it falls back to the event
         * nearest in days.
         */
        private fun getEventScrollPosition(list: List<EventModel>): Int =
            list.indexOfFirst { it.startDate.isToday() }.takeIf { it != -1 }
                ?: findPositionNearestDateEvent(list)

        /**
         * Delegates to EventModel's companion, which joins events with the user's moments using
         * both mappers.
         */
        private fun mapToEventModelList(
            fameEventList: List<FameEvent>,
            momentList: List<MyMoment>
        ): List<EventModel> = EventModel.mapToEventModelList(
            eventMapper = eventMapper,
            mediaMapper = mediaMapper,
            fameEventList = fameEventList,
            momentList = momentList
        )
    }

    // Pure mapping from effect to new state. ScrollToPosition, EnableAutoPaginationAfterTimeout
    // and SetNewFameCount fall through to the else branch and leave state as it is.
    class ReducerImpl : LoggingReducer<State, Effect>(EventsLoadingStore::class)  {

        override fun reduce(state: State, effect: Effect): State = when (effect) {
            is LoadLocalEventsFinished -> state.copy(
                eventList = effect.eventList
            )
            is LoadEventsFinished -> state.copy(
                nextFutureDate = effect.futureNextStartDate,
                nextPastDate = effect.pastNextStartDate,
                lastRefreshTime = effect.lastRefreshTime,
                isLoading = false,
                eventList = effect.eventList
            )
            // The flag is cleared by LoadEventsFinished or by an error effect.
            LoadEventsStarted -> state.copy(isLoading = true)
            is PaginationStatusChanged -> when (effect.direction) {
                // Only the flag of the effect's direction changes.
                EventsDirection.Future -> state.copy(
                    isFutureAutoPaginationEnabled = effect.shouldBeEnabled
                )
                EventsDirection.Past -> state.copy(
                    isPastAutoPaginationEnabled = effect.shouldBeEnabled
                )
            }
            is UpdatedEventList -> state.copy(
                lastRefreshTime = effect.lastRefreshTime,
                eventList = effect.eventList
            )
            is UpdatedNextStartDate -> when (effect.direction) {
                // Only the cursor of the effect's direction changes.
                EventsDirection.Future -> state.copy(nextFutureDate = effect.nextStartDate)
                EventsDirection.Past -> state.copy(nextPastDate = effect.nextStartDate)
            }
            is SetTextFilter -> state.copy(textFilter = effect.textFilter)
            is SetDateFilter -> state.copy(dateFilter = effect.dateFilter)
            is NoNetwork, is GetErrorUnknownError -> {
                // On an error the current list and cursors are kept; only isLoading is cleared.
                state.copy(isLoading = false)
            }
            else -> state
        }
    }

    // Returns a follow-up wish only for EnableAutoPaginationAfterTimeout, and null for every other
    // effect.
    class PostprocessorImpl : Function3<Wish, Effect, State, Wish?> {

        override fun invoke(wish: Wish, effect: Effect, state: State): Wish.EnableAutoPaginationAfterTimeout? =
            when (effect) {
                is EnableAutoPaginationAfterTimeout -> Wish.EnableAutoPaginationAfterTimeout(
                    direction = effect.direction
                )
                else -> null
            }
    }

    // Turns scroll effects and the two error effects into News, and returns null for all others.
    class NewsPublisherImpl @Inject constructor () : Function3<Wish, Effect, State, News?> {

        override fun invoke(action: Wish, effect: Effect, state: State): News? = when  {
            effect is ScrollToPosition -> ScrollToEvent(effect.scrollPosition, effect.smoothly)
            // NoNetwork is an object, so equality with it works the same as a type check.
            effect == NoNetwork -> News.NoNetwork
            effect is GetErrorUnknownError -> News.ApiError(effect.error, effect.errorDetails)
            else -> null
        }
    }

    // distinctUntilChanged compares States using data-class equality, so effects that leave state
    // unchanged emit nothing. ScrollToPosition is one example: it reaches observers only as News.
    override fun subscribe(observer: Observer<in State>) =
        stateSubject
            .distinctUntilChanged()
            .subscribe(observer)

}
