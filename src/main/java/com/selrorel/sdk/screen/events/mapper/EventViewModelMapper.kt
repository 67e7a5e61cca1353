/*
 * Turns an EventModel into the display state for one event row. It formats the start date, splits
 * the event's media into a first item and the rest through MediaMapper, which adds playback state
 * from the playing list, and picks the status text and check-in control state. Media are mapped
 * only when withMedia is set; otherwise both media fields are empty.
 */
package com.selrorel.sdk.screen.events.mapper

import com.selrorel.core.extensions.emptyString
import com.selrorel.core.model.entity.db.fame_event.PartnerData
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.R
import com.selrorel.sdk.extensions.toFormat_eee_m_d_yy
import com.selrorel.sdk.model.domain.event.EventModel
import com.selrorel.sdk.model.domain.event.MediaSearchingStatus
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import com.selrorel.sdk.model.domain.event.PlayingMediaModel
import com.selrorel.sdk.screen.events.enums.EventType
import com.selrorel.sdk.screen.events.viewmodel.EventViewModel
import javax.inject.Inject

class EventViewModelMapper @Inject constructor(
    val resource: IResourceProvider,
    private val mediaMapper: MediaMapper
) {

    fun mapToViewModel(
        model: EventModel,
        tab: EventType,
        partnerData: PartnerData,
        withMedia: Boolean,
        playingMediaList: List<PlayingMediaModel>,
        stateCouldBeClickable: Boolean,
        isCheckinPending: Boolean
    ): EventViewModel {
        val title = model.startDate.toFormat_eee_m_d_yy(resource)
        // This is counted before the withMedia check, so the found text shows the full media count
        // even when no media are mapped.
        val total = model.mediaList.size
        val firstMedia: EventMediaPresentationModel?
        val nextMedia: List<EventMediaPresentationModel>
        if (withMedia) {
            firstMedia = model.mediaList.firstOrNull()?.let { mediaMapper.mapToPresentationModel(it, playingMediaList) }
            // This drops every item that shares the first item's mediaId, so repeated ids also
            // vanish from the rest; for example, ids [5, 7, 5] give first 5 and rest [7].
            nextMedia = model.mediaList
                .filter { !(firstMedia != null && firstMedia.mediaId == it.mediaId) }
                .map { mediaMapper.mapToPresentationModel(it, playingMediaList) }
        } else {
            firstMedia = null
            nextMedia = emptyList()
        }
        // The when has no else branch, so it must cover every MediaSearchingStatus. Only
        // Searching, SearchingLong and MediaFound produce text.
        val stateTxt = when (model.getMediaSearchingStatus) {
            MediaSearchingStatus.NotCheckedIn -> emptyString()
            MediaSearchingStatus.AlreadyNoSearching -> emptyString()
            MediaSearchingStatus.FutureEvent -> emptyString()
            MediaSearchingStatus.Searching -> resource.getString(R.string.fsof_sdk__events__searching)
            MediaSearchingStatus.SearchingLong -> resource.getString(R.string.fsof_sdk__events__awaiting_fame)
            MediaSearchingStatus.MediaFound -> resource.getString(R.string.fsof_sdk__events__found, total)
        }
        // dateOrVenue carries the venue name only when the partner has no sports team. The state
        // is clickable only when the caller allows it and the status is SearchingLong. The
        // Attended tab always hides the check-in control; otherwise a pending check-in shows
        // progress.
        return EventViewModel(
            eventId = model.eventId,
            date = title,
            dateOrVenue = if (partnerData.sportsTeam == null) model.venueName else null,
            stateTxt = stateTxt,
            firstMedia = firstMedia,
            nextMediaList = nextMedia,
            teamTitle = model.name,
            teamLogoUrl = null,
            isCheckedIn = model.isCheckedIn,
            stateIsClickable = stateCouldBeClickable && model.getMediaSearchingStatus == MediaSearchingStatus.SearchingLong,
            checkState = if (tab == EventType.Attended) EventViewModel.CheckInCheckState.Hidden else {
                if (isCheckinPending) EventViewModel.CheckInCheckState.ShowProgress else EventViewModel.CheckInCheckState.CheckinChangeAllowed
            }
        ).apply {
            // isExpanded is not a constructor parameter, so it can only be set after construction.
            isExpanded = model.isExpanded
        }
    }

}
