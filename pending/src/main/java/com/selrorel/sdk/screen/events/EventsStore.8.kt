package com.selrorel.sdk.screen.events

import android.graphics.Bitmap
import com.selrorel.core.extensions.isInPastMoreThan
import com.selrorel.core.model.entity.db.fame_event.CheckInStatus
import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.user.IUserRepository
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.R
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.findMediaByMediaId
import com.selrorel.sdk.model.domain.event.findById
import com.selrorel.sdk.model.domain.event.toPlaying
import com.selrorel.sdk.model.domain.event.toPaused
import com.selrorel.sdk.model.domain.event.updateMedia
import com.selrorel.sdk.model.domain.event.removeMedia
import com.selrorel.sdk.mvi.ActorErrorHandler
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.screen.events.enums.EventType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import java.util.Date
import java.util.concurrent.TimeUnit

class EventsStore : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent> {

    enum class HomeEventsStatus {
        Regular, TextFilter, DateFilter
    }

    class ActorImpl(
        private val schedulers: IRxSchedulersProvider,
        private val eventsRepository: IFameEventsRepository,
        private val userRepository: IUserRepository,
        private val resourceProvider: IResourceProvider,
        private val eventTypeChangedToLocalEventsObservable: PublishSubject<Boolean>
    ) : LoggingActor<State, Wish, Effect>() {

        private fun registerDeviceForPushNotifications(): Observable<out Effect> {
            return userRepository.registerDeviceForPushNotifications()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .andThen(Observable.empty<Effect>())
                .onErrorReturn(ActorErrorHandler(Effect.NoNetwork) {
                    Effect.GetErrorUnknownError(it, "registerDeviceForPushNotifications")
                })
        }

        private fun updateAndShowAttendedEventsAfterNewFame(state: State): Observable<Effect> {
            val attendedEventsUpdate = if (state.partnerData != null) {
                loadAttendedEventsFromServer()
            } else {
                // Without partner data it is loaded first; concat waits for getPartnerTeam to
                // complete before the attended events load starts.
                Observable.concat(getPartnerTeam(), loadAttendedEventsFromServer())
            }

            return Observable.merge(
                attendedEventsUpdate, delayedResetOfNewFameCount()
            ).startWith(Effect.ChangedEventType(EventType.Attended))
        }

        private fun processNewFame(state: State) =
            when (state.eventType) {
                // On Home the count is increased by one instead of switching tabs; for example a
                // count of 2 becomes 3 while the attended list reloads in the background.
                EventType.Home -> Observable.merge(
                    Observable.just(Effect.SetNewFameCount(state.newMediaCount + 1)),
                    loadAttendedEventsFromServer()
                )
                else -> updateAndShowAttendedEventsAfterNewFame(state)
            }

        /**
         * The reset to zero fires after 2 seconds unless a Home switch signals
         * eventTypeChangedToLocalEventsObservable first, which cancels it and keeps the count.
         */
        private fun delayedResetOfNewFameCount(): Observable<out Effect> {
            return Observable.just(Effect.SetNewFameCount(0))
                .delay(2, TimeUnit.SECONDS)
                .takeUntil(eventTypeChangedToLocalEventsObservable)
        }

        private fun updateAttendedEventsIfOutdated(state: State): Observable<Effect> =
            if (state.attendedEventsLastRefreshTime.isInPastMoreThan(30_000)) {
                if (state.partnerData != null) {
                    loadAttendedEventsFromServer()
                } else {
                    Observable.concat(getPartnerTeam(), loadAttendedEventsFromServer())
                }
            } else Observable.empty()

        private fun updateRegularEventsIfOutdated(state: State): Observable<Effect> =
            if (state.regularHomeEventsState.lastRefreshTime.isInPastMoreThan(30_000)) {
                Observable.just(Effect.UpdateRegularEvents)
            } else {
                Observable.empty()
            }

        private fun findPositionNearestDateEvent(list: List<EventModel>): Int {
            val currentDateTime = DateTime.now()
            val currentDay = currentDateTime.dayOfYear
            val currentYear = currentDateTime.year
            // Returns the first event that started before today's day of year in a year not after
            // this one; with none found it falls back to the last index, and to -1 for an empty
            // list. The day check ignores the year, so a start on day 300 of last year does not
            // match on day 100 of this one.
            return list.indexOfFirst { (it.startDate.year <= currentYear) && (it.startDate.dayOfYear < currentDay) }
                .takeIf { it != -1 } ?: list.lastIndex
        }

        internal fun getActivityNotFoundAppForSendEmailError(): Throwable {
            return Throwable(resourceProvider.getString(R.string.unable_to_access_your_email_app_error))
        }
        
        private fun updateEventType(
            state: State,
            eventType: EventType
        ): Observable<out Effect> {

            // Signalled before the merge so any pending delayed reset of the new-fame count is
            // cancelled when Home is selected.
            if (eventType == EventType.Home) {
                eventTypeChangedToLocalEventsObservable.onNext(true)
            }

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
         * The repository call runs synchronously on the calling thread, and no effect is emitted.
         */
        private fun disableCheckInNotification(): Observable<out Effect> {
            eventsRepository.disableCheckInNotification()

            return Observable.empty()
        }

        private fun updateAfterPlay(state: State, mediaId: Long): Observable<out Effect> {
            val media = state.attendedEventList.findMediaByMediaId(mediaId)

            return if (media != null) {
                val playingMedia = state.playingMediaList.findById(mediaId)
                // An existing playing entry keeps its state with isPlaying set; otherwise a new
                // playing model is built from the media.
                val playingMediaModel = playingMedia?.copy(isPlaying = true) ?: media.toPlaying()

                Observable.just(
                    Effect.UpdatedPlayingMediaList(state.playingMediaList.updateMedia(playingMediaModel))
                )
            } else {
                Observable.empty()
            }
        }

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
         * A finished video is removed from the playing list, while a stopped one is kept with its
         * position and last frame.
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

        private fun handleCheckInChanged(
            eventId: Long,
            isChecked: Boolean,
            state: State
        ): Observable<out Effect> {
            return if (isChecked) {
                checkIn(eventId, state)
            } else {
                // Unchecking does not call the repository here; it only emits a request to cancel
                // the check-in.
                Observable.just(Effect.CancelCheckInRequested(eventId))
            }
        }

        private fun checkIn(
            eventId: Long,
            state: State
        ): Observable<out Effect> {
            val eventModel: EventModel? = getEventModelById(state, eventId)

            // Both an unknown event and one whose check-in change is already in flight give an
            // empty stream, so a repeated toggle never starts a second request for the same event.
            return if (eventModel == null
                || isCheckinPending(state, eventId)) {
                Observable.empty()
            } else {
                eventsRepository.changeCheckInStatus(eventId, CheckInStatus.CheckedIn)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.androidThread())
                    .andThen(Observable.defer {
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
                    .onErrorResumeNext { throwable ->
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

        private fun isCheckinPending(state: State, eventId: Long) =
            state.checkinStatusChangePendingEventList.find { it.eventId == eventId } != null

        private fun getEventModelById(state: State, eventId: Long) =
            when (state.homeEventsStatus) {
                HomeEventsStatus.Regular -> state.regularHomeEventsState.eventList
                HomeEventsStatus.TextFilter -> state.textFilterHomeEventsState.eventList
                HomeEventsStatus.DateFilter -> state.dateFilterHomeEventsState.eventList
            }.find { it.eventId == eventId }

        private fun getPendingListPlusEvent(state: State, eventModel: EventModel) =
            state.checkinStatusChangePendingEventList.plus(eventModel)

        /**
         * minus drops only the first element equal to eventModel, so removal depends on the
         * pending entry being equal to the model found in the current list.
         */
        private fun getPendingListMinusEvent(state: State, eventModel: EventModel) =
            state.checkinStatusChangePendingEventList.minus(eventModel)

        private fun checkOut(
            eventId: Long,
            state: State
        ): Observable<out Effect> {
            val eventModel: EventModel? = getEventModelById(state, eventId)

            // Same rule as checkIn: unknown or already pending events give no effects.
            return if (eventModel == null
                || isCheckinPending(state, eventId)) {
                Observable.empty()
            } else {
                eventsRepository.changeCheckInStatus(eventId, CheckInStatus.DoNotDisturb)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.androidThread())
                    .andThen(
                        Observable.defer {
                            setEventCheckinStatus(eventModel, state, false)
                        }
                    )
                    .startWith(
                        Effect.EventsPendingStatusChanged(
                            getPendingListPlusEvent(state, eventModel)
                        )
                    ).onErrorResumeNext { throwable ->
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
            // checkInTime is set to the local clock at completion, not to any time returned by the
            // server.
            val changedEventModel =
                eventModel.copy(
                    isCheckedIn = isCheckedIn,
                    checkInTime = Date()
                )
            val attendedEventsUpdatedAfterCheckin: List<EventModel> =
                getAttendedEventListUpdatedAfterCheckIn(
                    state.attendedEventList,
                    changedEventModel,
                    isCheckedIn
                )

            // The pending entry is cleared last, after the attended list and the changed event are
            // emitted, so observers see the new status before the event stops being pending.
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
    }
}
