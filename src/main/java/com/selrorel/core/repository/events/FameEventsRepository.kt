/*
 * Keeps the local store of fame events in step with the server and answers event queries and
 * check-in changes for the signed-in account. Bulk loads ask the server for a page of past and a
 * page of upcoming events around the start of today, zip both replies, convert them to FameEvent
 * and replace the stored table. Paginated loads merge one page into the table instead. Reads come
 * from the database through cursors or from the base class's cache, whose memory copy is refreshed
 * by forced refreshes and paginated loads. Check-in changes go to the server first and touch the
 * cached event only after the server reports success.
 */
package com.selrorel.core.repository.events

import android.content.Context
import com.selrorel.core.db.DbHelper
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.NoNetworkException
import com.selrorel.core.extensions.toFormat_yyyy_MM_dd_hh_mm_ss_Z
import com.selrorel.core.model.entity.db.fame_event.CheckInStatus
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_event.FameEventsRefreshResponse
import com.selrorel.core.model.entity.db.fame_event.FameEventsResponse
import com.selrorel.core.model.entity.server.fame_event.SendCheckInData
import com.selrorel.core.model.entity.server.fame_event.ServerFameEvent
import com.selrorel.core.model.entity.server.fame_event.ServerFameEventsResponse
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.core.preferences.AppData
import com.selrorel.core.repository.BaseServerListDataRepository
import com.selrorel.core.repository.CachingStrategy
import com.selrorel.core.rest.service.ApiService
import com.selrorel.core.rest.service.ErrorSignedInResponseRxMaybeHandler
import com.selrorel.core.rest.service.ErrorSignedInResponseRxSingleHandler
import com.selrorel.core.util.AppUtils
import com.selrorel.core.util.INetworkManager
import com.selrorel.core.util.withoutTime
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class FameEventsRepository @Inject constructor(
    @ForApplication context: Context,
    dbHelper: DbHelper,
    apiService: ApiService,
    private val appData: AppData,
    private val networkManager: INetworkManager,
) : BaseServerListDataRepository<FameEvent>(context, dbHelper, apiService, FameEvent::class.java),
    IFameEventsRepository {

    companion object {
        /**
         * Sent as minItemCount for each direction in the bulk loads.
         */
        const val PAGE_SIZE = 50
    }

    init {
        // Runs once per instance, before any request this repository builds.
        AppUtils.refreshLocaleFromContext(context)
    }

    // Loads a page of past and a page of upcoming events and replaces the stored events with them
    override fun getServerObservable(): Single<List<FameEvent>> {
        // Both ranges are anchored at the value withoutTime gives for now, so the split between
        // past and future lies at the start of today, not at the current moment.
        val today = Date().withoutTime()

        val startDate = today.toFormat_yyyy_MM_dd_hh_mm_ss_Z()
        // One millisecond before today's start, so the past query begins just inside the previous
        // day and does not share its start with the future query.
        val endDate = Date(today.time - 1).toFormat_yyyy_MM_dd_hh_mm_ss_Z()

        val previousEvents = apiService.getEventsAndCheckInsByDate(
            accountId = myAccountId,
            direction = EventsDirection.Past.code(),
            startDate = endDate,
            endDate = null,
            minItemCount = PAGE_SIZE
        ).onErrorResumeNext(ErrorSignedInResponseRxSingleHandler(context, ServerFameEventsResponse::class.java))

        val nextEvents = apiService.getEventsAndCheckInsByDate(
            accountId = myAccountId,
            direction = EventsDirection.Future.code(),
            startDate = startDate,
            endDate = null,
            minItemCount = PAGE_SIZE
        ).onErrorResumeNext(ErrorSignedInResponseRxSingleHandler(context, ServerFameEventsResponse::class.java))

        // Both requests are subscribed, and the zip function runs only when both succeed. An error
        // not absorbed by the handlers fails the whole Single and leaves the stored events
        // untouched.
        return Singles.zip(previousEvents, nextEvents) { pastEvents, futureEvents ->
            val serverEvents = (pastEvents.items union futureEvents.items).map { FameEvent(it) }
            // Replaces the whole table rather than merging, so events outside these two pages
            // disappear from the database.
            dbHelper.replaceAllWithList(FameEvent::class.java, serverEvents)
            serverEvents
        }
            .doOnError { Timber.e(it, "Error loading FameEvent list") }
    }

    private val myAccountId: Long
        get() = appData.accountId

    override fun forcedRefreshFameEvents(textFilter: String?): Single<FameEventsRefreshResponse> {
        // Checked when the method is called, not when the Single is subscribed.
        if (!networkManager.isNetworkAvailable()) {
            return Single.error(NoNetworkException())
        }
        val today = Date().withoutTime()

        val startDate = today.toFormat_yyyy_MM_dd_hh_mm_ss_Z()
        val endDate = Date(today.time - 1).toFormat_yyyy_MM_dd_hh_mm_ss_Z()

        val previousEvents = apiService.getEventsAndCheckInsByDate(
            accountId = myAccountId,
            direction = EventsDirection.Past.code(),
            startDate = endDate,
            endDate = null,
            textFilter = textFilter,
            minItemCount = PAGE_SIZE
        ).onErrorResumeNext(ErrorSignedInResponseRxSingleHandler(context, ServerFameEventsResponse::class.java))

        val nextEvents = apiService.getEventsAndCheckInsByDate(
            accountId = myAccountId,
            direction = EventsDirection.Future.code(),
            startDate = startDate,
            endDate = null,
            textFilter = textFilter,
            minItemCount = PAGE_SIZE
        ).onErrorResumeNext(ErrorSignedInResponseRxSingleHandler(context, ServerFameEventsResponse::class.java))

        return Singles.zip(previousEvents, nextEvents) { pastEvents, futureEvents ->
            val serverEvents = (pastEvents.items union futureEvents.items).map { FameEvent(it) }
            dbHelper.replaceAllWithList(FameEvent::class.java, serverEvents)
            // Unlike getServerObservable, this also refreshes the memory cache, so later cached
            // reads see the new list.
            saveToMemoryCache(serverEvents)

            FameEventsRefreshResponse(
                fameEventList = serverEvents,
                pastNextStartDate = this.getStartDateFromEvents(
                    nextStartDateFromServer = pastEvents.nextStartDate,
                    eventsFromServer = pastEvents.items,
                    today = today
                ),
                futureNextStartDate = this.getStartDateFromEvents(
                    nextStartDateFromServer = futureEvents.nextStartDate,
                    eventsFromServer = futureEvents.items,
                    today = today
                ),
            )
        }
            .doOnError { Timber.e(it, "Error pull to refresh FameEvent list") }
    }

    /**
     * The server's nextStartDate wins. Without one, it falls back to the date part of the last
     * event's start, and with no events, to today. For example, a null nextStartDate and an empty
     * list give today.
     */
    private fun getStartDateFromEvents(
        nextStartDateFromServer: String?,
        eventsFromServer: List<ServerFameEvent>,
        today: Date
    ): Date = nextStartDateFromServer?.yyyy_MM_dd_hh_mm_ss_toDate()
        ?: eventsFromServer.lastOrNull()?.startDate?.toDate()?.withoutTime()
        ?: today

    // Requests pages one after another until the server returns an empty page
    private fun getFullEvents(direction: EventsDirection): Single<List<FameEvent>> {
        // These locals are captured by the lambdas below and updated between repeats, so each call
        // keeps its own paging position.
        var currentSkip = 0
        var lastItemsSize = 0

        // repeatUntil resubscribes to this chain after each page, and each new subscription reads
        // the current currentSkip. If pages of 50, 20 and 0 items arrive, the skips sent are 0, 50
        // and 70, the loop stops after the empty page, and 70 events are returned.
        return Single.just(direction)
            .flatMap { currentDirection ->
                getFameEvents(currentSkip, currentDirection)
                    .map {
                        val newCurrentSkip = currentSkip + it.size
                        lastItemsSize = it.size
                        currentSkip = newCurrentSkip
                        return@map it
                    }.toObservable()
                    .flatMapIterable { it }
                    .toList()
            }.repeatUntil { lastItemsSize == 0 }
            .toObservable()
            .flatMapIterable { it }
            .toList()
    }

    /**
     * The skip count is sent as the ordinal, and every server event becomes a FameEvent with no
     * database write.
     */
    private fun getFameEvents(skip: Int, direction: EventsDirection): Single<List<FameEvent>> =
        apiService.getEventsAndCheckIns(
            accountId = myAccountId,
            ordinal = skip,
            direction = direction.code(),
        )
            .doOnError { Timber.e(it, "Can't load fame events from server") }
            .map {
                it.map { serverEvent ->
                    FameEvent(serverEvent)
                }
            }

    override fun getCachedFameEventByEventId(eventId: Long): Maybe<FameEvent> {
        // If no cached object has this id, the callable yields null, which RxJava 2's
        // Maybe.fromCallable turns into an empty completion rather than an error.
        return Maybe.fromCallable {
            getCachedObjectWithId(eventId)
        }
    }

    override fun postProcess(): MaybeTransformer<List<FameEvent>, List<FameEvent>> {
        return MaybeTransformer { listObservable ->
            listObservable.onErrorResumeNext(
                ErrorSignedInResponseRxMaybeHandler(
                    context,
                    List::class.java as Class<List<FameEvent>>
                )
            )
        }
    }

    override fun searchEventsByText(text: String): List<FameEvent> {
        val filteredText = text.trim()
        val cursor = dbHelper.getCursorForAllInClass(
            FameEvent::class.java,
            FameEvent.textSearchSelection,
            "%$filteredText%"
        )
        val list = dbHelper.getAllInCursor(cursor, FameEvent::class.java)
        // Closed only after all rows are read into the list, since the list is built from the open
        // cursor.
        cursor.close()
        return list
    }

    override fun getEventsSearchAdvanced(
        page: Int,
        sortOrder: SortOrder,
        partnerGroupId: Int?,
        day: Date?
    ): Single<List<FameEvent>> {
        TODO("not implemented in SDK")
    }

    override fun getPaginatedFameEvents(
        direction: EventsDirection,
        startDate: Date,
        endDate: Date?,
        textFilter: String?,
        minItemCount: Int
    ): Single<FameEventsResponse> {
        if (!networkManager.isNetworkAvailable()) {
            return Single.error(NoNetworkException())
        }
        return apiService.getEventsAndCheckInsByDate(
            accountId = myAccountId,
            direction = direction.code(),
            startDate = startDate.toFormat_yyyy_MM_dd_hh_mm_ss_Z(),
            endDate = endDate?.toFormat_yyyy_MM_dd_hh_mm_ss_Z(),
            textFilter = textFilter,
            minItemCount = if (endDate == null) minItemCount else null
        )
            .onErrorResumeNext(ErrorSignedInResponseRxSingleHandler(context, ServerFameEventsResponse::class.java))
            .map {
                val events = it.items.map { serverEvent ->
                    FameEvent(serverEvent)
                }
                // Merges this page into the table, then reloads the whole table so the memory
                // cache holds every stored event and not just this page.
                dbHelper.insertOrUpdate(FameEvent::class.java, events)
                val fameEventsList = dbHelper.getAllInClass(FameEvent::class.java)
                saveToMemoryCache(fameEventsList)

                // Only this page's events are returned. The next start is the server's value, or
                // else the date part of the last item's start, or else the date part of now.
                FameEventsResponse(
                    events,
                    nextStartDate = it.nextStartDate
                        ?.yyyy_MM_dd_hh_mm_ss_toDate()
                        ?: (it.items.lastOrNull()?.startDate?.toDate() ?: Date()).withoutTime()
                )
            }
            .doOnError { Timber.e(it, "Error loading FameEvent list by Date") }
    }

    override fun getCachedEventsByDate(date: Date): Single<List<FameEvent>> =
        Single.fromCallable {
            val fameEventsCursor = dbHelper.getCursorForAllInClass(
                FameEvent::class.java, FameEvent.dateSearchSelection, date.time.toString(), date.time.toString()
            )
            val fameEventsList = dbHelper.getAllInCursor(fameEventsCursor, FameEvent::class.java)
            fameEventsCursor.close()
            return@fromCallable fameEventsList
        }

    override fun getRecentCheckedInEvents(): Single<List<FameEvent>> =
        getObjects(CachingStrategy.UseLocalDataAndFetchFromServerIfOutdated)
            .map {
                // Keeps only checked-in events, newest start first.
                it.filter { it.checkInStatus == CheckInStatus.CheckedIn }
                    .sortedByDescending { it.startDate }
            }

    /**
     * Goes straight to the server with no network check and no database write, so the result is
     * not cached.
     */
    override fun getOnlyCheckedInAndMyFameEvents(): Single<List<FameEvent>> =
        apiService.getOnlyCheckedInAndMyFameEvents(accountId = myAccountId)
            .map {
                it.items.map {
                    FameEvent(it)
                }
            }
            .doOnError { Timber.e(it, "Error loading only CheckedIn and MyFame events from server") }
            .map { list ->
                list.sortedByDescending { it.startDate }
            }

    override fun changeCheckInStatus(eventId: Long, checkInStatus: CheckInStatus): Completable {
        if (!networkManager.isNetworkAvailable()) {
            return Completable.error(NoNetworkException())
        }
        val data = SendCheckInData(checkInStatus = checkInStatus, eventId = eventId)
        return apiService.checkInForEvent(myAccountId, data)
            .doOnSuccess { result ->
                if (!result.isSuccess) {
                    // Throwing inside doOnSuccess turns a rejected change into an error signal, so
                    // the cached event is left unchanged.
                    throw Exception("Can't change check in status on the server")
                }
                val event = getCachedObjectWithId(eventId)
                if (event != null) {
                    event.checkInStatus = checkInStatus
                    // isCheckedIn is read after the new status is set, so the check-in date
                    // follows the new status: now when checked in, otherwise null.
                    event.checkinDate =
                        if (event.isCheckedIn) {
                            Date()
                        } else {
                            null
                        }
                    updateObject(event)
                }
            }.ignoreElement().doOnError { Timber.e(it) }
    }

    override fun changeCachedCheckInStatus(fameEvent: FameEvent, checkInStatus: CheckInStatus) {
        val event = getCachedObjectWithId(fameEvent.id)
        // Changes only the local copy and leaves checkinDate as it was. It does nothing if the
        // event is not cached.
        event?.checkInStatus = checkInStatus
        event?.let { updateObject(it) }
    }

    override fun hasCheckedInEvents(): Single<Boolean> =
        getObjects(CachingStrategy.UseLocalDataAndFetchFromServerIfOutdated)
            .map { events ->
                events.any { it.isCheckedIn }
            }

    override fun insertFameEventIntoCache(fameEvent: FameEvent) {
        insertObjectIntoCache(fameEvent)
    }

    override fun shouldShowCheckInNotification(): Boolean =
        appData.isCheckInNotificationEnabled

    override fun disableCheckInNotification() {
        appData.isCheckInNotificationEnabled = false
    }

    enum class SortOrder(val order: String) {
        Future("future"), Past("past");
    }

}

private fun EventsDirection.code(): Int = when (this) {
    // The when has no else branch, so adding a member to EventsDirection stops this from compiling
    // until it is given a code.
    EventsDirection.Future -> 1
    EventsDirection.Past -> 2
}

private fun String.yyyy_MM_dd_hh_mm_ss_toDate(): Date {
    // A new formatter for each call means no SimpleDateFormat instance is shared between threads.
    // The pattern has no zone, so the text is read in the default time zone, and parse throws
    // ParseException when the text does not match.
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    return format.parse(this)
}
