/*
 * Declares the data contract for fame events. It covers paged and filtered event queries, cache
 * lookups and writes, check-in status changes, and a check-in notification flag. Methods returning
 * Single, Maybe or Completable are RxJava calls whose result arrives on subscription. The other
 * methods return plain values directly to the caller.
 */
package com.selrorel.core.repository.events

import com.selrorel.core.model.entity.db.fame_event.CheckInStatus
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_event.FameEventsRefreshResponse
import com.selrorel.core.model.entity.db.fame_event.FameEventsResponse
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.core.repository.CachingStrategy

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.Date

interface IFameEventsRepository {
    /**
     * The defaults let callers pass only a direction and a start date: no end date, no text
     * filter, and a minimum item count of 50.
     */
    fun getPaginatedFameEvents(
            direction: EventsDirection,
            startDate: Date,
            endDate: Date? = null,
            textFilter: String? = null,
            minItemCount: Int = 50): Single<FameEventsResponse>

    fun getRecentCheckedInEvents(): Single<List<FameEvent>>
    fun hasCheckedInEvents(): Single<Boolean>
    fun getCachedEventsByDate(date: Date): Single<List<FameEvent>>
    fun changeCheckInStatus(eventId: Long, checkInStatus: CheckInStatus): Completable
    /**
     * Unlike changeCheckInStatus, this takes the whole event rather than its id and returns
     * nothing, so callers get no completion or error signal.
     */
    fun changeCachedCheckInStatus(fameEvent: FameEvent, checkInStatus: CheckInStatus)
    fun getCachedObjectWithId(id: Long): FameEvent?
    fun getOnlyCheckedInAndMyFameEvents(): Single<List<FameEvent>>
    fun getCachedFameEventByEventId(eventId: Long): Maybe<FameEvent>
    fun searchEventsByText(text: String): List<FameEvent>
    fun insertFameEventIntoCache(fameEvent: FameEvent)
    fun shouldShowCheckInNotification(): Boolean
    fun disableCheckInNotification()

    fun forcedRefreshFameEvents(textFilter: String? = null): Single<FameEventsRefreshResponse>
    fun getObjects(cachingStrategy: CachingStrategy): Single<List<FameEvent>>
    fun clearMemoryCache()
    fun getObjectWithId(cachingStrategy: CachingStrategy, id: Long): Single<FameEvent>
    /**
     * SortOrder is nested in the concrete FameEventsRepository class, so this interface depends on
     * that class. A null partnerGroupId or day is accepted.
     */
    fun getEventsSearchAdvanced(
            page: Int,
            sortOrder: FameEventsRepository.SortOrder,
            partnerGroupId: Int?,
            day: Date?): Single<List<FameEvent>>
}
