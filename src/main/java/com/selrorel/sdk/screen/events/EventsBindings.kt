/*
 * Connects the events screen to its MVI store and keeps the fragment and store in sync. Each
 * EventsStore state is mapped into an EventsViewModel for the fragment, and each fragment UI event
 * becomes one store wish. Store news is forwarded to IEventsNewsListener, and
 * ApplicationStateStore news also becomes store wishes. The nested transformers and listener are
 * public, and EventsFilteredByDateBindings reuses them so both screens map state, events and news
 * the same way. ViewModelTransformer also reads the mapper's resource to format the selected
 * filter date.
 */
package com.selrorel.sdk.screen.events

import com.badoo.binder.using
import com.selrorel.core.tools.resource.IResourceProvider
import com.selrorel.sdk.extensions.toFormat_eee_m_d_yy
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.mvi.bindings.ErrorHandlingStartStopBindings
import com.selrorel.sdk.mvi.store.LoggingUiEventTransformer
import com.selrorel.sdk.screen.events.EventsStore.HomeEventsStatus
import com.selrorel.sdk.screen.events.enums.EventType
import com.selrorel.sdk.screen.events.mapper.EventViewModelMapper
import com.selrorel.sdk.screen.events.viewmodel.EventViewModel
import com.selrorel.sdk.screen.events.viewmodel.EventsViewModel
import com.selrorel.sdk.screen.events.viewmodel.LoadingState
import com.selrorel.sdk.view.base.ICanShowInfoPopup
import io.reactivex.functions.Consumer
import javax.inject.Inject
import org.joda.time.DateTime

/**
 * The store's news stream is also passed to the base class, so those bindings and NewsListener
 * receive the same news.
 */
class EventsBindings @Inject constructor(
    view: EventsFragment,
    private val eventsStore: EventsStore,
    resourceProvider: IResourceProvider,
    private val mapper: EventViewModelMapper,
    private val eventsNewsListener: IEventsNewsListener,
    private val applicationStateStore: ApplicationStateStore
) : ErrorHandlingStartStopBindings<EventsFragment>(view, eventsStore.news, resourceProvider) {

    /**
     * The base setup runs before the four connections below are added to the shared binder.
     */
    override fun setup(view: EventsFragment) {
        super.setup(view)
        binder.bind(eventsStore to view using ViewModelTransformer(mapper))
        binder.bind(eventsStore.news to NewsListener(eventsNewsListener))
        binder.bind(view to eventsStore using EventUiEventTransformer())

        binder.bind(applicationStateStore.news to eventsStore using AppStateStoreNewsTransformer())
    }

    /**
     * Turns app-level news into events-store wishes. The when is an expression with no else
     * branch, so any new ApplicationStateStore.News subtype needs a branch here before this will
     * compile.
     */
    class AppStateStoreNewsTransformer : (ApplicationStateStore.News) -> EventsStore.Wish {
        override fun invoke(news: ApplicationStateStore.News) = when (news) {
            is ApplicationStateStore.News.ShowNewFameFromNotification -> EventsStore.Wish.ShowNewFameFromNotification(news.mediaId)
            is ApplicationStateStore.News.ShowHasNewFameBadge -> EventsStore.Wish.ShowHasNewFameBadge
        }
    }

    /**
     * Maps each UI event to exactly one wish, so every event reaches the store. Objects are
     * matched by equality and classes by is. The logging tag is EventsFragment even when the
     * date-filtered bindings use this class.
     */
    class EventUiEventTransformer : LoggingUiEventTransformer<EventsUiEvent, EventsStore.Wish>(EventsFragment::class) {
        override fun map(event: EventsUiEvent) = when (event) {
            is EventsUiEvent.EventsSwiped -> EventsStore.Wish.PaginateEvents(event.direction)
            is EventsUiEvent.EventCheckInChanged -> EventsStore.Wish.HandleCheckInChanged(event.eventId, event.checked)
            is EventsUiEvent.CheckOutConfirmed -> EventsStore.Wish.CheckOut(event.eventId)
            is EventsUiEvent.EventItemCollapse -> EventsStore.Wish.UpdateItemAfterCollapse(event.eventId)
            is EventsUiEvent.EventItemExpand -> EventsStore.Wish.UpdateItemAfterExpand(event.eventId)
            is EventsUiEvent.PlayMediaClicked -> EventsStore.Wish.UpdateItemAfterPlayClicked(event.mediaId)
            is EventsUiEvent.PauseMediaClicked -> EventsStore.Wish.UpdateItemAfterPauseClicked(event.mediaId, event.currentPosition, event.lastFrame)
            is EventsUiEvent.MediaFinished -> EventsStore.Wish.UpdateItemAfterPlayFinished(event.mediaId)
            is EventsUiEvent.UpdateEventTabType -> EventsStore.Wish.UpdateEventTabType(event.eventType)
            EventsUiEvent.DontShowCheckInClicked -> EventsStore.Wish.DisableCheckInNotification
            is EventsUiEvent.StateClicked -> EventsStore.Wish.HandleWaitingLongStateClick(event.eventId)
            EventsUiEvent.ExitRequested -> EventsStore.Wish.ExitRequested
            EventsUiEvent.ExitJustClose -> EventsStore.Wish.ExitJustClose
            is EventsUiEvent.MenuDeleteMediaClicked -> EventsStore.Wish.DeleteMediaRequested(event.mediaId, event.isVideo)
            is EventsUiEvent.DeleteMediaConfirm -> EventsStore.Wish.DeleteClip(event.mediaId)
            EventsUiEvent.CancelSearch -> EventsStore.Wish.CancelTextSearch
            EventsUiEvent.OpenDateSelection -> EventsStore.Wish.OpenDateSelection
            EventsUiEvent.CancelDateFiltering -> EventsStore.Wish.CancelDateFiltering
            is EventsUiEvent.SearchTextChanged -> EventsStore.Wish.SearchTextChanged(event.text)
            EventsUiEvent.OpenMainMenu -> EventsStore.Wish.OpenMainMenu
        }
    }

    /**
     * Forwards dialog, scroll and exit news to the listener. NoNetwork and ApiError make no
     * listener call here.
     */
    class NewsListener(private val listener: IEventsNewsListener) : Consumer<EventsStore.News> {
        override fun accept(news: EventsStore.News) {
            when (news) {
                EventsStore.News.NoNetwork -> Unit
                is EventsStore.News.CancelCheckInRequested -> listener.showCancelCheckInDialog(news.eventId)
                is EventsStore.News.ShowCheckedInNotification -> listener.showCheckedInDialog()
                is EventsStore.News.PauseMedia -> listener.onPausePlayMedia(news.eventType)
                is EventsStore.News.ShowRequestFame -> listener.showRequestFame(news.eventId)
                is EventsStore.News.WaitingFameEmailError -> listener.hideWaitingFameAlerts()
                is EventsStore.News.ScrollToEvent -> listener.scrollToPosition(getTabPositionByEventType(news.eventType), news.scrollPosition, news.smoothly)
                EventsStore.News.ExitRequested -> listener.exit()
                is EventsStore.News.DeleteMediaRequested -> listener.showDeleteMediaConfirmDialog(news.mediaId, news.isVideo)
                is EventsStore.News.ApiError -> Unit
            }
        }
    }

    /**
     * Builds the whole view model from one state snapshot, so each new state replaces the previous
     * model completely.
     */
    class ViewModelTransformer(private val mapper: EventViewModelMapper) : (EventsStore.State) -> EventsViewModel {
        override fun invoke(state: EventsStore.State): EventsViewModel {
            val playingMediaList = state.playingMediaList
            val (homeEventList, attendedEventList) =
                if (state.partnerData == null) {
                    emptyList<EventViewModel>() to emptyList<EventViewModel>()
                } else {
                    // Only the home tab follows the filter status. Regular, text-filtered and
                    // date-filtered states each keep their own list, and the attended list never
                    // changes with the filter.
                    val list = when (state.homeEventsStatus) {
                        HomeEventsStatus.Regular -> state.regularHomeEventsState.eventList
                        HomeEventsStatus.TextFilter -> state.textFilterHomeEventsState.eventList
                        HomeEventsStatus.DateFilter -> state.dateFilterHomeEventsState.eventList
                    }

                    // Home items get no playing media. Their last flag is true when their eventId
                    // is in checkinStatusChangePendingEventList, so if the pending list holds
                    // event 7, only event 7 is marked.
                    list.map {
                        mapper.mapToViewModel(
                            it,
                            EventType.Home,
                            state.partnerData,
                            false,
                            emptyList(),
                            false,
                            state.checkinStatusChangePendingEventList.any { eventId -> eventId.eventId == it.eventId }
                        )
                    } to state.attendedEventList.map {
                        // Attended items get the current playing media list and true for both
                        // flags, unlike home items.
                        mapper.mapToViewModel(it, EventType.Attended, state.partnerData, true, playingMediaList, true, false)
                    }
                }

            // Orientation may change only while some item in either tab has playing media.
            val homeCanPlayMedia = homeEventList.any { it.hasPlayingMedia() }
            val attendedCanPlayMedia = attendedEventList.any { it.hasPlayingMedia() }

            return EventsViewModel(
                homeEventsLoadingState = when {
                    // Loading takes precedence over emptiness, so an empty list during loading
                    // shows Loading rather than Empty.
                    state.isLoading -> LoadingState.Loading
                    homeEventList.isEmpty() -> LoadingState.Empty
                    else -> LoadingState.HasData
                },
                homeEventList = homeEventList,
                attendedLoadingState = when {
                    state.isLoading -> LoadingState.Loading
                    attendedEventList.isEmpty() -> LoadingState.Empty
                    else -> LoadingState.HasData
                },
                attendedEventList = attendedEventList,
                isActionInProgress = state.isActionInProgress,
                isUpcomingAutoPaginationEnabled = state.isUpcomingAutoPaginationEnabled,
                isPastAutoPaginationEnabled = state.isPastAutoPaginationEnabled,
                canChangeOrientation = homeCanPlayMedia || attendedCanPlayMedia,
                newMediaCount = state.newMediaCount,
                tabPosition = getTabPositionByEventType(state.eventType),
                isTextFilterActive = state.homeEventsStatus == HomeEventsStatus.TextFilter,
                textFilterText = state.textFilterHomeEventsState.textFilter,
                selectedDate = state.dateFilterHomeEventsState.dateFilter?.let { DateTime(it).toFormat_eee_m_d_yy(mapper.resource) }
            )
        }
    }
}

/**
 * EventType.Home maps to tab 0 and every other type maps to tab 1. Both the view model's
 * tabPosition and ScrollToEvent news use this mapping, so they agree.
 */
fun getTabPositionByEventType(eventType: EventType): Int {
    return if (eventType == EventType.Home) {
        0
    } else {
        1
    }
}
