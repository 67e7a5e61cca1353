/*
 * Holds one event with its check-in state and attached media, and derives whether it counts as
 * attended and which media-search status to show. The companion sorts events newest first and
 * gives each only its own moments, newest first, converted through the two mappers. Both search
 * thresholds are set once, when the companion loads, from a flag in app settings.
 */
package com.selrorel.sdk.model.domain.event

import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_event.SportsTeam
import com.selrorel.core.model.entity.db.fame_moment.MyMoment
import com.selrorel.core.preferences.AppData
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.screen.events.mapper.EventMapper
import com.selrorel.sdk.screen.events.mapper.MediaMapper
import org.joda.time.DateTime
import java.util.Date

data class EventModel(
        val eventId: Long = 0L,
        val isCheckedIn: Boolean = false,
        val startDate: DateTime = DateTime(),
        val checkinDate: Date?,
        val eventLogoUrl: String = "",
        val venueId: Long,
        val venueName: String,
        val name: String = "",
        val teamList: List<SportsTeam>,
        val mediaList: List<MediaModel>,
        val isExpanded: Boolean
) {

    companion object {
        private val appData: AppData by lazy {
            ToothpickManager.appScope
                    .getInstance(AppData::class.java)
        }

        /**
         * With the flag set this is 2 minutes, otherwise 1440 (one day).
         */
        val FIRST_THRESHOLD_MINUTES = if (appData.isDecreaseFameProcessingTime) 2
        else 24*60

        /**
         * With the flag set this is 4 minutes, otherwise 2880 (two days); it must stay larger than
         * the first threshold or SearchingLong can never be reached.
         */
        val SECOND_THRESHOLD_MINUTES = if (appData.isDecreaseFameProcessingTime) 4
        else 2*24*60

        /**
         * Moments whose eventId matches no event are dropped, and an event with no matching
         * moments gets an empty media list.
         */
        fun mapToEventModelList(eventMapper: EventMapper, mediaMapper: MediaMapper, fameEventList: List<FameEvent>,
                                momentList: List<MyMoment>): List<EventModel> =
                fameEventList
                        .sortedByDescending { it.startDate }
                        .map { fameEvent ->
                            eventMapper.mapToModel(fameEvent,
                                    momentList
                                            .asSequence()
                                            .filter { it.eventId == fameEvent.eventId }
                                            .sortedByDescending { it.entryDate }
                                            .map { mediaMapper.mapToMediaModel(it) }
                                            .toList()
                            )
                        }
    }

    /**
     * An event counts as attended if it has started and the user checked in, or if it has any
     * media, even without a check-in.
     */
    val isAttended
        get() = (DateTime().isAfter(startDate) && isCheckedIn) || mediaList.isNotEmpty()

    /**
     * Media is checked before check-in, so an event with media reports MediaFound even when the
     * user never checked in.
     */
    val getMediaSearchingStatus: MediaSearchingStatus
        get() = when {
            (mediaList.isNotEmpty()) -> MediaSearchingStatus.MediaFound
            (isCheckedIn) -> {
                val safeStartDate = DateTime(startDate)
                // A missing check-in date falls back to the start date.
                val safeCheckInDate = DateTime(checkinDate ?: safeStartDate)
                // The later of the two dates is used, so a check-in after the start restarts the
                // search window.
                val checkInDateOrStartDate = if (safeStartDate.isAfter(safeCheckInDate)) {
                    safeStartDate
                } else {
                    safeCheckInDate
                }

                // Example with the flag off: a check-in 30 hours ago gives SearchingLong, and one
                // 50 hours ago gives AlreadyNoSearching.
                val firstThreshold = DateTime.now().minusMinutes(FIRST_THRESHOLD_MINUTES)
                val secondThreshold = DateTime.now().minusMinutes(SECOND_THRESHOLD_MINUTES)

                // FutureEvent is tested first, so an event that has not started never reports
                // Searching, even after a recent check-in.
                when {
                    (safeStartDate.isAfterNow) -> MediaSearchingStatus.FutureEvent
                    (checkInDateOrStartDate.isAfter(firstThreshold)) -> MediaSearchingStatus.Searching
                    (checkInDateOrStartDate.isAfter(secondThreshold)) -> MediaSearchingStatus.SearchingLong
                    else -> MediaSearchingStatus.AlreadyNoSearching
                }
            }
            else -> MediaSearchingStatus.NotCheckedIn
        }
}
