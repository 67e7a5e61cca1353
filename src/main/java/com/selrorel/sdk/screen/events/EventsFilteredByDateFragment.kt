/*
 * Shows the events for one selected date in a list with sticky headers, a loading view, an empty
 * view and paging in both directions. setupUI builds an EventsAdapter around one lazily created
 * ExoPlayer and turns scroll thresholds into EventsSwiped events. The watcher applies
 * EventsViewModel state: it toggles the views and updates the pagination flags that those scroll
 * callbacks read. Dialog and scroll requests come back through EventsNewsListenerImpl, which is
 * handed to EventsFilteredByDateModule when the scope is set up. Back press cancels date filtering
 * through a UI event.
 */
package com.selrorel.sdk.screen.events

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.core.tools.rx.AutoDisposable
import com.selrorel.core.tools.rx.addTo
import com.selrorel.extension.hideView
import com.selrorel.extension.showView
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EventsFilteredByDateModule
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import com.selrorel.sdk.mvi.ModelWatcher
import com.selrorel.sdk.screen.events.adapter.EventsAdapter
import com.selrorel.sdk.screen.events.enums.EventType
import com.selrorel.sdk.screen.events.viewmodel.EventsViewModel
import com.selrorel.sdk.screen.events.viewmodel.LoadingState
import com.selrorel.sdk.view.custom.StatelessMediaView
import com.google.android.exoplayer2.ExoPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__events_filtered_by_date_fragment.*
import toothpick.Scope

class EventsFilteredByDateFragment :
    BaseEventsFragment<EventsUiEvent, EventsViewModel>(),
    EventsUiEventConsumer {
    override fun getLayoutResourceId() = R.layout.fsof_sdk__events_filtered_by_date_fragment

    @Inject lateinit var bindings: EventsFilteredByDateBindings

    private lateinit var eventsAdapter: EventsAdapter
    /**
     * The delegate is kept separately so onDestroy can ask isInitialized(). requireContext() means
     * the first read must happen while the fragment is attached, which is the case in setupUI.
     */
    private val videoPlayerDelegate = lazy { ExoPlayer.Builder(requireContext()).build() }
    private val videoPlayer: ExoPlayer by videoPlayerDelegate
    private val autoDisposable = AutoDisposable()
    val eventMiscListenersImpl = EventsMiscListenersImpl(this)
    private val mediumAnimationDuration: Long by lazy {
        resources.getInteger(R.integer.fsof_sdk__medium_animation_time).toLong()
    }

    /**
     * Set from homeEventsLoadingState. While it is true, neither scroll threshold sends a
     * pagination event, so reaching the edge during a load asks for nothing more.
     */
    private var isLoadingData: Boolean = false
    /**
     * Both pagination flags mirror view model state and start false, so no auto-pagination happens
     * until the watcher delivers them.
     */
    private var isUpcomingAutoPaginationAllowed: Boolean = false
    private var isPastAutoPaginationAllowed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ties subscriptions added with addTo, such as the delayed scroll in scrollToPosition, to
        // this fragment's lifecycle.
        autoDisposable.bindTo(lifecycle)
        // bindings must already be injected by this point, or the lateinit read throws.
        bindings.setup(this)
    }

    override fun onDestroy() {
        // Reading videoPlayer when it was never used would build a player only to release it, so
        // release happens only if one exists.
        if (videoPlayerDelegate.isInitialized()) {
            videoPlayer.release()
        }
        super.onDestroy()
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // One eventMiscListenersImpl fills three listener slots. Passing videoPlayer here is the
        // read that creates the player.
        eventsAdapter = EventsAdapter(
            VideoStateListenerImpl(),
            eventMiscListenersImpl,
            eventMiscListenersImpl,
            eventMiscListenersImpl,
            videoPlayer,
            false
        )

        // The cast throws ClassCastException unless EventsAdapter implements StickyHeaderHandler.
        eventsList.layoutManager = StickyLayoutManager(context, eventsAdapter as StickyHeaderHandler)
        eventsList.adapter = eventsAdapter

        eventsList.addEventsDividerDecoration()

        // Reaching the bottom threshold asks for Future events and the top threshold for Past
        // ones. Each asks only when no load is running and its own flag is on.
        eventsList.onThresholdScrollPosition(
            onLoadMoreDown = {
                if (isLoadingData.not() && isUpcomingAutoPaginationAllowed) {
                    onNextUiEvent(EventsUiEvent.EventsSwiped(EventsDirection.Future))
                }
            }, onLoadMoreUp = {
                if (isLoadingData.not() && isPastAutoPaginationAllowed) {
                    onNextUiEvent(EventsUiEvent.EventsSwiped(EventsDirection.Past))
                }
            }
        )
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        scope.installModules(EventsFilteredByDateModule(this, EventsNewsListenerImpl()))
    }

    override val watcher = buildWatcher<EventsViewModel> {
        EventsViewModel::isActionInProgress {
            if (it) showLoading() else hideLoading()
        }
        EventsViewModel::homeEventsLoadingState {
            when (it) {
                // Each handled state sets all three views, so exactly one of progress, list and
                // empty view is visible. The else branch leaves the views and isLoadingData as
                // they were.
                LoadingState.Loading -> {
                    isLoadingData = true
                    progressView.showView(0)
                    eventsList.hideView(0)
                    emptyHomeEventsView.hideView(0)
                }
                LoadingState.Empty -> {
                    isLoadingData = false
                    progressView.hideView(0)
                    eventsList.hideView(0)
                    emptyHomeEventsView.showView(0)
                }
                LoadingState.HasData -> {
                    isLoadingData = false
                    progressView.hideView(0)
                    eventsList.showView(0)
                    emptyHomeEventsView.hideView(0)
                }
                else -> {}
            }
        }
        EventsViewModel::selectedDate {
            dateLabelTxt.text = it
        }
        EventsViewModel::isPastAutoPaginationEnabled {
            isPastAutoPaginationAllowed = it
        }
        EventsViewModel::isUpcomingAutoPaginationEnabled {
            isUpcomingAutoPaginationAllowed = it
        }
        EventsViewModel::canChangeOrientation {
            // Allows rotation by sensor when permitted and otherwise locks the activity to
            // portrait.
            if (it) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            else activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        EventsViewModel::homeEventList {
            eventsAdapter.submitEvents(it)
        }
    }


    /**
     * Returns true so the press counts as handled; leaving date filtering is done by the view
     * model in response to CancelDateFiltering.
     */
    override fun onBackPressed(): Boolean {
        onNextUiEvent(EventsUiEvent.CancelDateFiltering)
        return true
    }

    override fun buildNavigation(): NavigationBuilder {
        return super.buildNavigation()
            .includeToolbar()
            .toolbarTitleRes(R.string.fsof_sdk__events_filtered_by_date__title)
    }

    inner class EventsNewsListenerImpl : IEventsNewsListener {
        /**
         * Created on the first dialog request and reused after that, with eventMiscListenersImpl
         * as its listener.
         */
        private val dialogController by lazy {
            EventsDialogController(
                fragment = this@EventsFilteredByDateFragment,
                eventsNewsListener = eventMiscListenersImpl
            )
        }

        override fun showCheckedInDialog() {
            dialogController.showCheckedInDialog()
        }

        override fun showCancelCheckInDialog(eventId: Long) {
            dialogController.showCancelCheckInDialog(eventId)
        }

        override fun showRequestFame(eventId: Long) {
            dialogController.showRequestFame(eventId)
        }

        override fun hideWaitingFameAlerts() {
            dialogController.hideWaitingFameAlerts()
        }

        /**
         * A negative scrollPosition is ignored and tabPosition is not used. The scroll waits one
         * medium animation duration on the main thread: with a 300 ms resource, it runs 300 ms
         * after the call. The timer is added to autoDisposable.
         */
        override fun scrollToPosition(tabPosition: Int, scrollPosition: Int, smoothly: Boolean) {
            if (scrollPosition >= 0) {
                Observable.timer(mediumAnimationDuration, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        EventsFragment.scrollEventsToPosition(eventsList, scrollPosition, smoothly)
                    }
                    .addTo(autoDisposable)
            }
        }

        /**
         * Empty body, so pause or play requests for any event type do nothing on this screen.
         */
        override fun onPausePlayMedia(eventType: EventType) {
        }

        override fun showDeleteMediaConfirmDialog(mediaId: Long, isVideo: Boolean) {
            dialogController.showDeleteMediaConfirmationDialog(mediaId, isVideo)
        }

        /**
         * Closes the screen by sending ExitJustClose to the view model.
         */
        override fun exit() {
            onNextUiEvent(EventsUiEvent.ExitJustClose)
        }
    }

    /**
     * Passed to the adapter as its video state listener. Every callback has an empty body, so
     * media actions in the list cause no reaction here.
     */
    inner class VideoStateListenerImpl : StatelessMediaView.VideoStateListener {
        override fun finished(media: EventMediaPresentationModel) {
        }

        override fun play(media: EventMediaPresentationModel) {
        }

        override fun pause(
            media: EventMediaPresentationModel,
            lastFrame: Bitmap?,
            currentPosition: Long
        ) {
        }

        override fun share(media: EventMediaPresentationModel) {
        }

        override fun moreMenu(media: EventMediaPresentationModel) {
        }
    }
}
