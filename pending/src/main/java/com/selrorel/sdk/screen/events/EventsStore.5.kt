package com.selrorel.sdk.screen.events

import com.selrorel.core.model.entity.db.fame_event.PartnerData
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.screen.events.enums.EventType
import java.util.Date

/**
 * Seven type arguments; Wish fills both the first and second slots, so incoming wishes are passed
 * on as actions unchanged.
 */
class EventsStore : BaseStore<EventsStore.Wish, EventsStore.Wish, EventsStore.Effect, EventsStore.State, EventsStore.News, EventsStore.IntegrationEvent, EventsStore.NavigationEvent>() {


    /**
     * Results produced while handling a Wish; objects carry no data, data classes carry the
     * payload the state update needs.
     */
    sealed class Effect {
        object NoNetwork : Effect()

        data class ShowRequestFame(val eventId: Long) : Effect()

        data class DeleteMediaRequested(val mediaId: Long, val isVideo: Boolean) : Effect()

        data class GetErrorUnknownError(val error: Throwable, val errorDetails: String) : Effect()

        object ExitRequested : Effect()

        object StartedActionInProgress : Effect()

        object StoppedActionInProgress : Effect()

        data class ActivityNotFoundAppForSendWaitingFameEmailError(
            val error: Throwable,
            val errorDetails: String,
        ) : Effect()

        /**
         * Regular, text-filtered and date-filtered lists each get their own effect, so one list's
         * loading state never overwrites another's.
         */
        data class UpdateRegularHomeEventsState(val state: EventsLoadingStore.State) : Effect()

        data class UpdateFilterByTextEventsState(val state: EventsLoadingStore.State) : Effect()

        data class UpdateFilterByDateEventsState(val state: EventsLoadingStore.State) : Effect()

        data class PartnerInfoUpdated(val partnerData: PartnerData) : Effect()

        object LoadAttendedEventsStarted : Effect()

        /**
         * Carries the refresh time together with the list so both are replaced in one step.
         */
        data class AttendedEventsUpdated(
            val attendedEventList: List<EventModel>,
            val lastRefreshTime: Date,
        ) : Effect()

        data class EventsPendingStatusChanged(
            val pendingEvents: List<EventModel>
        ) : Effect()

        data class UpdatedEventTabType(val eventType: EventType) : Effect()
    }

}
