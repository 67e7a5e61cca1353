package com.selrorel.sdk.screen.events

import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.core.use_case.EmailSender
import com.selrorel.core.util.StringUtils
import com.selrorel.sdk.R
import com.selrorel.sdk.extensions.isToday
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.mvi.store.LoggingReducer
import com.selrorel.sdk.screen.events.enums.EventType
import io.reactivex.Observable

class EventsStore : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent> {

    companion object;

    enum class HomeEventsStatus {
        Regular,
        TextFilter,
        DateFilter
    }

    class ActorImpl(
            private val schedulers: IRxSchedulersProvider,
            private val eventsRepository: IFameEventsRepository,
            private val partnerRepository: IPartnerRepository,
            private val userRepository: IUserRepository,
            private val stringUtils: StringUtils,
            private val resourceProvider: IResourceProvider,
            private val emailSender: EmailSender,
            private val attendedEventsComparator: Comparator<EventModel>
    ) : LoggingActor<State, EventsStore.Wish, Effect>(EventsStore::class) {

        companion object

        /**
         * Builds the attended list after a check-in change. The result is always filtered to
         * isAttended and re-sorted with attendedEventsComparator, whichever branch runs. Example:
         * checking in event 7 when it is absent appends it, then sorts it into place.
         */
        private fun getAttendedEventListUpdatedAfterCheckIn(attendedEvents: List<EventModel>, changedEventModel: EventModel, isCheckedIn: Boolean): List<EventModel> {
            return if (isCheckedIn) {
                val eventById = attendedEvents.firstOrNull { it.eventId == changedEventModel.eventId }

                // An unknown event is appended as given, so it survives the filter only if
                // changedEventModel itself is marked attended.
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
                                    // Keeps the other fields of the existing entry, such as
                                    // isExpanded, and takes only checkinDate from the changed
                                    // model.
                                    it.copy(isAttended = true, checkinDate = changedEventModel.checkinDate)
                                } else {
                                    it
                                }
                            }
                            .filter { it.isAttended }
                            .sortedWith(attendedEventsComparator)
                }
            } else {
                // Checking out clears checkinDate and isAttended, so the following filter drops
                // the event from the list.
                attendedEvents
                        .map {
                            if (it.eventId == changedEventModel.eventId) {
                                it.copy(isAttended = false, checkinDate = null)
                            } else {
                                it
                            }
                        }
                        .filter { it.isAttended }
                        .sortedWith(attendedEventsComparator)
            }
        }

        /**
         * Only isExpanded changes. The existing attendedEventsLastRefreshTime is passed through,
         * so toggling an item does not count as a refresh.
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

        /**
         * Leaves every event other than eventId untouched. An unknown id returns the list
         * unchanged.
         */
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
         * Errors never reach subscribers. They are mapped to NoNetwork, or to GetErrorUnknownError
         * when ActorErrorHandler does not pick NoNetwork.
         */
        private fun getPartnerTeam(): Observable<Effect> =
                partnerRepository
                        .getTeam()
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
            // Expanded state is matched by eventId, so events that have disappeared from the new
            // home list simply drop out.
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

        /**
         * Any type other than Home uses the attended list.
         */
        private fun getEventScrollPosition(eventType: EventType, homeEventList: List<EventModel>, attendedEventList: List<EventModel>): Int =
                if (eventType == EventType.Home) {
                    getEventScrollPosition(homeEventList)
                } else {
                    getEventScrollPosition(attendedEventList)
                }

        // Position of the first event starting today, otherwise of the event with the nearest date
        private fun getEventScrollPosition(list: List<EventModel>): Int =
                list.indexOfFirst { isToday(it.startDate) }
                        .let {
                            // indexOfFirst gives -1 when there is no match. That value is turned
                            // into null so the nearest-date fallback runs instead of returning -1.
                            if (it != -1) {
                                it
                            } else null
                        }
                        ?: findPositionNearestDateEvent(list)

        /**
         * Emits nothing and just completes when the event is not in the repository cache. The only
         * effect it can emit is GetErrorUnknownError, when no activity can handle the email.
         */
        private fun sendWaitingFameEmail(eventId: Long): Observable<Effect> =
            Observable.create { emitter ->
                val userAccount = userRepository.getUserAccount()
                eventsRepository.getCachedObjectWithId(eventId)?.let {
                    emailSender.sendEmail(
                        email = resourceProvider.getString(R.string.fsof_sdk__how_it_works__support_email),
                        subject = "${it.name} - ${stringUtils.getFullDateDescription(it.startDate.toDate())}",
                        body = resourceProvider.getString(
                            R.string.fsof_sdk__how_it_works__waiting_fame_email_body,
                            userAccount.phoneNumber ?: "",
                            userAccount.email ?: "",
                            userAccount.firstName ?: "",
                            userAccount.lastName ?: "",
                            eventId
                        ),
                        emailActivityNotFound = object : EmailSender.IActivityNotFound {
                            override fun onActivityNotFound(exception: Exception) {
                                emitter.onNext(Effect.GetErrorUnknownError(exception))
                            }
                        }
                    )
                }
                // Completes right after sendEmail returns. If the not-found callback fires later
                // than that, its onNext arrives after completion and is lost.
                emitter.onComplete()
            }
    }

    /**
     * Pure state transitions. Effects not listed in this when block, such as the navigation-only
     * ones, leave the state unchanged.
     */
    class ReducerImpl : LoggingReducer<EventsStore.State, Effect>(EventsStore::class) {
        override fun reduce(state: EventsStore.State, effect: Effect): EventsStore.State =
                when (effect) {
                    is Effect.EventsPendingStatusChanged -> state.copy(pendingEvents = effect.pendingEvents)
                    is Effect.ChangedEventType -> state.copy(eventType = effect.eventType)
                    is Effect.SetNewFameCount -> state.copy(newFameCount = effect.count)
                    is Effect.AttendedEventsUpdated -> state.copy(
                            isLoadingAttended = false,
                            attendedEventList = effect.attendedEventList,
                            attendedEventsLastRefreshTime = effect.lastRefreshTime
                    )
                    // Only flips the flag. The list contents are left as they are.
                    Effect.StartedActionInProgress -> state.copy(isActionInProgress = true)
                    Effect.StoppedActionInProgress -> state.copy(isActionInProgress = false)
                    Effect.LoadAttendedEventsStarted -> state.copy(isLoadingAttended = true)
                    is Effect.PartnerInfoUpdated -> state.copy(partnerData = effect.partnerData)
                    is Effect.UpdatedEventTabType -> state.copy(eventType = effect.eventType)
                    is Effect.UpdatedPlayingMediaList -> state.copy(playingMediaList = effect.playingMediaList)
                    // Both error effects only stop the attended loading indicator. They keep the
                    // existing lists and do not touch isActionInProgress.
                    Effect.NoNetwork, is Effect.GetErrorUnknownError -> state.copy(
                            isLoadingAttended = false
                    )
                    is Effect.ClipDeleted -> state.copy(attendedEventList = effect.attendedEventList)
                    is Effect.UpdateRegularHomeEventsState -> state.copy(
                        regularHomeEventsState = effect.state
                    )
                    is Effect.UpdateFilterByTextEventsState -> state.copy(
                        textFilterEventsState = effect.state
                    )
                    is Effect.UpdateFilterByDateEventsState -> state.copy(
                        dateFilterEventsState = effect.state
                    )
                    is Effect.TextFilterChanged -> {
                        // An empty text keeps the current status rather than returning to Regular.
                        // Leaving text search goes through CancelTextSearch instead.
                        if (effect.text.isNotEmpty()) {
                            state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.TextFilter)
                        } else {
                            state
                        }
                    }
                    // Cancelling either filter returns to Regular. The stored per-mode events
                    // states are kept.
                    Effect.CancelTextSearch ->
                        state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.Regular)
                    Effect.CancelDateFiltering ->
                        state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.Regular)
                    is Effect.SelectedDate ->
                        state.copy(homeEventsStatus = EventsStore.HomeEventsStatus.DateFilter)
                    else -> state
                }
    }

    /**
     * Maps effects to one-off navigation events. It returns null for every effect not listed here,
     * meaning no navigation. The wish and state are not consulted.
     */
    class NavigationPublisherImpl : ((EventsStore.Wish, Effect, EventsStore.State) -> EventsStore.NavigationEvent?) {
        override fun invoke(action: EventsStore.Wish, effect: Effect, state: EventsStore.State): EventsStore.NavigationEvent? =
            when {
                // SelectedDate is a data-carrying effect, so it is matched by type. The others are
                // singletons compared with ==.
                effect is Effect.SelectedDate -> EventsStore.NavigationEvent.OpenEventsFilteredByDate
                effect == Effect.OpenDateSelection -> EventsStore.NavigationEvent.OpenDateSelection
                effect == Effect.CloseDateSelection -> EventsStore.NavigationEvent.CloseDateSelection
                effect == Effect.CancelDateFiltering -> EventsStore.NavigationEvent.CloseDateFilter
                effect == Effect.OpenMainMenu -> EventsStore.NavigationEvent.OpenMainMenu
                else -> null
            }
    }
}
