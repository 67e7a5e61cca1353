/*
 * Shows two tabbed event lists, home and attended, in a ViewPager, each with its own EventsAdapter
 * and both sharing one ExoPlayer. User input (search text, tab switches, toolbar items, media
 * play, pause and finish, and scrolling near either end of the home list) becomes EventsUiEvent
 * values passed to onNextUiEvent. View model state comes back through the watcher, which switches
 * progress and empty views, feeds the adapters, syncs search text and tab selection, sets
 * orientation and draws the attended-tab badge. EventsNewsListenerImpl goes into EventsModule so
 * scoped code can ask for dialogs, pausing, delayed scrolling and exit, and every delayed timer is
 * tied to a lifecycle-bound AutoDisposable.
 */
package com.selrorel.sdk.screen.events

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.selrorel.core.model.event.EventsDirection
import com.selrorel.core.presentation.navigation.NavigationBuilder
import com.selrorel.core.presentation.navigation.menu.MenuActions.MenuActionItem.Companion.item
import com.selrorel.core.tools.rx.AutoDisposable
import com.selrorel.core.tools.rx.addTo
import com.selrorel.extension.hideAndLeaveInLayout
import com.selrorel.extension.hideKeyboard
import com.selrorel.extension.hideView
import com.selrorel.extension.showView
import com.selrorel.sdk.R
import com.selrorel.sdk.di.module.screens.EventsModule
import com.selrorel.sdk.extensions.scrollToPositionInCenter
import com.selrorel.sdk.extensions.smoothSnapToPosition
import com.selrorel.sdk.model.presentation.event.EventMediaPresentationModel
import com.selrorel.sdk.mvi.modelWatcher
import com.selrorel.sdk.screen.dialog.share.ShareDialogFragment
import com.selrorel.sdk.screen.events.adapter.EventsAdapter
import com.selrorel.sdk.screen.events.adapter.EventsDividerItemDecoration
import com.selrorel.sdk.screen.events.adapter.ViewPagerAdapter
import com.selrorel.sdk.screen.events.enums.EventType
import com.selrorel.sdk.screen.events.viewmodel.EventsViewModel
import com.selrorel.sdk.screen.events.viewmodel.LoadingState
import com.selrorel.sdk.view.custom.EventRecyclerView
import com.selrorel.sdk.view.custom.StatelessMediaView
import com.selrorel.sdk.view.dialog.EventMenuSheetDialog
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fsof_sdk__events_fragment.*
import toothpick.Scope

class EventsFragment :
    BaseEventsFragment<EventsUiEvent, EventsViewModel>(),
    EventsUiEventConsumer {

    companion object {
        /**
         * Tab indexes follow the order of fragmentIds and fragmentTitles in setupUI: index 0 is
         * the home list, index 1 the attended list.
         */
        const val HOME_TAB_POSITION = 0
        const val ATTENDED_TAB_POSITION = 1
        /**
         * Quiet period the search stream waits before it emits a SearchTextChanged event.
         */
        const val TEXT_EDIT_DEBOUNCE_MILLIS: Long = 200

        /**
         * Converts an original item position into an adapter position when the adapter interleaves
         * headers, then either snaps smoothly or jumps so the item is centred. For example, with
         * smoothly true, 10 items and a target of 12, the smooth branch is skipped and the instant
         * centring branch runs instead.
         */
        fun scrollEventsToPosition(
            eventRecyclerView: EventRecyclerView,
            scrollPosition: Int,
            smoothly: Boolean
        ) {
            var scrollPosition1 = scrollPosition
            // Precondition: the list's adapter must be an EventsAdapter, otherwise this cast
            // throws.
            val adapter = eventRecyclerView.adapter as EventsAdapter
            if (adapter.addHeaders) {
                scrollPosition1 = adapter.getItemPositionByOriginalPosition(scrollPosition1)
            }
            val adapterItemCount = eventRecyclerView.adapter?.itemCount ?: 0
            if (smoothly && adapterItemCount > scrollPosition1) {
                eventRecyclerView.smoothSnapToPosition(scrollPosition1)
            } else {
                // The instant jump is skipped when the last visible position already equals the
                // target, which avoids needless re-centring.
                if (eventRecyclerView.getLastVisiblePosition() != scrollPosition1) {
                    eventRecyclerView.scrollToPositionInCenter(scrollPosition1)
                }
            }
        }
    }

    /**
     * Used in onCreate, so it must already be injected when onCreate runs, or the lateinit access
     * throws.
     */
    @Inject
    lateinit var bindings: EventsBindings

    override fun getLayoutResourceId(): Int =
            R.layout.fsof_sdk__events_fragment


    /**
     * Updated only when the tab-change timer fires, so for longAnimationDuration after a swipe it
     * still holds the previous tab. Pausing, end-of-playback handling and scrolledListener all
     * branch on it.
     */
    private var currentTabPosition: Int = 0
    private lateinit var eventsAdapter: EventsAdapter
    private lateinit var attendedAdapter: EventsAdapter
    /**
     * Set only from homeEventsLoadingState. It blocks both pagination callbacks on the home list
     * while a load is running.
     */
    private var isLoadingData = false

    private val shortAnimationDuration by lazy { resources.getInteger(R.integer.fsof_sdk__short_animation_time).toLong() }
    private val longAnimationDuration by lazy { resources.getInteger(R.integer.fsof_sdk__long_animation_time).toLong() }

    /**
     * Kept so the search stream can be disposed around a programmatic setText in textFilterText
     * and when the view is destroyed.
     */
    private var searchEditSubscription: Disposable? = null

    /**
     * Mirrored from the view model. These flags decide whether reaching either end of the home
     * list asks for more events.
     */
    private var isPastAutoPaginationAllowed: Boolean = false
    private var isUpcomingAutoPaginationAllowed: Boolean = false

    private val dataSourceFactory by lazy {
        DefaultDataSource.Factory(requireContext())
    }

    private val factory by lazy {
        ProgressiveMediaSource.Factory(dataSourceFactory)
    }

    /**
     * Created lazily because it needs a context. Both adapters receive this same instance, so only
     * one media item is prepared at a time.
     */
    private val videoPlayer: ExoPlayer by lazy { ExoPlayer.Builder(requireContext()).build() }

    /**
     * URL most recently given to the player. updateMedia compares against it to avoid preparing
     * the same source twice.
     */
    private var currentMediaUrl: String = ""

    private val videoStateListenerImpl = VideoStateListenerImpl()
    private val eventsNewsListenerImpl = EventsNewsListenerImpl()
    /**
     * Lazy because it is built with this fragment. It serves as three separate listener arguments
     * of each adapter and is also shared with EventsDialogController.
     */
    val eventsMiscListenersImpl: EventsMiscListenersImpl by lazy { EventsMiscListenersImpl(this) }

    /**
     * Bound to the lifecycle in onCreate. The play/pause delays, tab updates and scroll-listener
     * re-adds are all added here.
     */
    private val autoDisposable = AutoDisposable()
    private val mediumAnimationDuration by lazy {
        resources.getInteger(R.integer.fsof_sdk__medium_animation_time).toLong()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds before any timer can be added, so those timers are disposed with the fragment.
        autoDisposable.bindTo(lifecycle)
        bindings.setup(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The stream observes this view's EditText, so it ends with the view. setupUI builds a new
        // one for the next view.
        searchEditSubscription?.dispose()
        searchEditSubscription = null
    }

    override fun setupUI(view: View) {
        super.setupUI(view)

        // Both touch listeners return false so the list still handles the touch. They only clear a
        // focused search field when the tap lands outside it.
        eventsList.setOnTouchListener { v, event ->
            dispatchTouchEvent(v, event)
            false
        }

        eventsListLayout.setOnTouchListener { v, event ->
            dispatchTouchEvent(v, event)
            false
        }
        val fragmentIds = listOf(R.id.eventsListContainer, R.id.attendedListContainer)
        val fragmentTitles = listOf(
            getString(R.string.fsof_sdk__events__home_events),
            getString(R.string.fsof_sdk__events__attended)
        )
        val adapter = ViewPagerAdapter(fragmentIds, fragmentTitles)

        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        (eventsList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        addEventsDividerDecoration(eventsList)
        addEventsDividerDecoration(attendedList)

        // Both adapters receive the same listeners and the same player. Video state callbacks from
        // either list therefore reach VideoStateListenerImpl.
        eventsAdapter = EventsAdapter(
            videoStateListenerImpl,
            eventsMiscListenersImpl,
            eventsMiscListenersImpl,
            eventsMiscListenersImpl,
            videoPlayer
        )
        eventsList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            context,
            androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
            false
        )

        eventsList.adapter = eventsAdapter
        attendedAdapter = EventsAdapter(
            videoStateListenerImpl,
            eventsMiscListenersImpl,
            eventsMiscListenersImpl,
            eventsMiscListenersImpl,
            videoPlayer
        )
        attendedList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            context,
            androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
            false
        )
        attendedList.adapter = attendedAdapter

        addSearchTextListener()
        cancelSearchBtn.setOnClickListener {
            onNextUiEvent(EventsUiEvent.CancelSearch)
        }

        // The first lambda fires near the end of the list and loads Future events, the second
        // fires near the start and loads Past events. Each is ignored while home data is loading
        // or that direction is disabled. This is attached only to the home list.
        eventsList.onThresholdScrollPosition({
            if (!isLoadingData && isUpcomingAutoPaginationAllowed) {
                onNextUiEvent(EventsUiEvent.EventsSwiped(EventsDirection.Future))
            }
        }, {
            if (!isLoadingData && isPastAutoPaginationAllowed) {
                onNextUiEvent(EventsUiEvent.EventsSwiped(EventsDirection.Past))
            }
        })

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // do nothing
            }

            // Hides the keyboard at once, but the tab change is reported only after
            // longAnimationDuration. Position 0 maps to Home and any other position maps to
            // Attended.
            override fun onPageSelected(position: Int) {
                pager.hideKeyboard()
                searchEventEdt.clearFocus()
                Observable.timer(longAnimationDuration, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        currentTabPosition = position
                        val eventType = if (currentTabPosition == 0) EventType.Home
                        else EventType.Attended
                        onNextUiEvent(EventsUiEvent.UpdateEventTabType(eventType))
                    }
                    .addTo(autoDisposable)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }
        })

        videoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                // Only STATE_ENDED is handled, by letting the current tab's list pause after
                // playback ends. Other states are ignored.
                when (state) {
                    Player.STATE_ENDED -> {
                        if (currentTabPosition == HOME_TAB_POSITION) {
                            eventsList.onPauseAfterEnded()
                        } else {
                            attendedList.onPauseAfterEnded()
                        }
                    }

                    Player.STATE_BUFFERING, Player.STATE_IDLE, Player.STATE_READY -> {
                        // do nothing
                    }
                }
            }
        })
    }

    override fun onPause() {
        // Pauses media in the visible tab's list before the fragment pauses.
        onPausePlayMedia(currentTabPosition)
        super.onPause()
    }


    /**
     * The parameter shadows the property of the same name. Any value other than HOME_TAB_POSITION
     * pauses the attended list.
     */
    private fun onPausePlayMedia(currentTabPosition: Int) {
        if (currentTabPosition == HOME_TAB_POSITION) {
            eventsList.onPauseEventListView()
        } else {
            attendedList.onPauseEventListView()
        }
    }

    override fun installModules(scope: Scope) {
        super.installModules(scope)
        // Gives the module this fragment and the news listener, so objects resolved from this
        // scope can call back into the screen.
        scope.installModules(EventsModule(this, eventsNewsListenerImpl))
    }

    /**
     * skip(1) drops the value textChanges emits on subscribe, so only edits are reported.
     * distinctUntilChanged and the debounce collapse bursts. For example, typing "a" and then "ab"
     * within 200 ms sends only SearchTextChanged("ab"). doOnSubscribe stores the disposable, which
     * lets the stream be rebuilt later.
     */
    private fun addSearchTextListener() {
        searchEventEdt.textChanges()
            .skip(1)
            .map { text -> text.toString() }
            .distinctUntilChanged()
            .debounce(TEXT_EDIT_DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
            .doOnSubscribe { searchEditSubscription = it }
            .bindTo { EventsUiEvent.SearchTextChanged(it) }

        searchEventEdt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                v.hideKeyboard()
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN. If the focused view is an EditText and the raw touch point lies
     * outside its global visible rect, focus is cleared and the keyboard hidden. Touches inside
     * the field leave it alone.
     */
    fun dispatchTouchEvent(rootView: View, event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = requireActivity().currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    v.hideKeyboard()
                }
            }
        }
    }

    /**
     * Each block below handles one view model property and updates only the views tied to it.
     */
    override val watcher = modelWatcher<EventsViewModel> {
        EventsViewModel::isActionInProgress {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        // The only place isLoadingData changes: true while Loading, false for Empty and HasData.
        // progressView is shared with the attended tab, so both states drive it.
        EventsViewModel::homeEventsLoadingState {
            when (it) {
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
            }
        }

        // Unlike the home state, this never touches isLoadingData, so attended loading does not
        // block home pagination.
        EventsViewModel::attendedLoadingState {
            when (it) {
                LoadingState.Loading -> {
                    progressView.showView(0)
                    attendedList.hideView(0)
                    attendedEmptyTxt.hideView(0)
                }

                LoadingState.Empty -> {
                    progressView.hideView(0)
                    attendedList.hideView(0)
                    attendedEmptyTxt.showView(0)
                }

                LoadingState.HasData -> {
                    progressView.hideView(0)
                    attendedList.showView(0)
                    attendedEmptyTxt.hideView(0)
                }
            }
        }

        EventsViewModel::isTextFilterActive {
            if (it) {
                cancelSearchBtn.showView(0)
                progressView.setText(R.string.fsof_sdk__searching)
            } else {
                // Clearing the field here goes through the live text-change stream, just like
                // typed input.
                cancelSearchBtn.hideAndLeaveInLayout(0)
                searchEventEdt.text = null
                progressView.setText(R.string.fsof_sdk__loading)
            }
        }

        // Applies only non-blank text that differs from the field. The stream is disposed first so
        // the programmatic setText is not sent back as a new search. The new subscription's
        // skip(1) then drops the text just set. Blank values leave the field to
        // isTextFilterActive.
        EventsViewModel::textFilterText {
            if (searchEventEdt.text.toString() != it) {
                if (!it.isNullOrBlank()) {
                    searchEditSubscription?.dispose()
                    searchEventEdt.setText(it)
                    addSearchTextListener()
                }
            }
        }

        EventsViewModel::isPastAutoPaginationEnabled {
            isPastAutoPaginationAllowed = it
        }

        EventsViewModel::isUpcomingAutoPaginationEnabled {
            isUpcomingAutoPaginationAllowed = it
        }

        EventsViewModel::canChangeOrientation {
            if (it) {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } else {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        EventsViewModel::homeEventList {
            // Empty lists are not submitted, so the adapter keeps its previous items; emptiness is
            // shown through homeEventsLoadingState instead.
            if (it.isNotEmpty()) {
                eventsAdapter.submitEvents(it)
            }
        }

        EventsViewModel::attendedEventList {
            if (it.isNotEmpty()) {
                attendedAdapter.submitEvents(it)
            }
        }

        EventsViewModel::tabPosition {
            // Selecting a tab moves the linked pager, which runs onPageSelected. That is how
            // currentTabPosition catches up after the delay.
            if (currentTabPosition != it) {
                tabs.getTabAt(it)?.select()
            }
        }

        EventsViewModel::newMediaCount {
            // A positive count shows a numbered badge in red with white text. Zero or less removes
            // it. Colours are set only while a context is available.
            tabs.getTabAt(ATTENDED_TAB_POSITION)?.let { tab ->
                if (it > 0) {
                    val badge = tab.orCreateBadge
                    badge.number = it
                    context?.let { context ->
                        badge.backgroundColor =
                            ContextCompat.getColor(context, R.color.fsof_sdk__color_red)
                        badge.badgeTextColor =
                            ContextCompat.getColor(context, R.color.fsof_sdk__white_color)
                    }
                } else {
                    tab.removeBadge()
                }
            }
        }
    }

    /**
     * Removing a listener that is not registered has no effect, so this is safe to call before the
     * first add.
     */
    private fun removedScrollListener() {
        eventsList.removeOnScrollListener(scrolledListener)
        attendedList.removeOnScrollListener(scrolledListener)
    }

    /**
     * Scrolling stops reaching scrolledListener until shortAnimationDuration after a media state
     * change.
     */
    private fun addOnScrollListener() {
        Observable.timer(shortAnimationDuration, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                eventsList.addOnScrollListener(scrolledListener)
                attendedList.addOnScrollListener(scrolledListener)
            }
            .addTo(autoDisposable)
    }

    private val scrolledListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only the attended tab pauses media on scroll; scrolling the home list is ignored
            // here.
            if (currentTabPosition == ATTENDED_TAB_POSITION) {
                attendedList.onPauseMediaAfterScrolled()
            }
        }
    }

    /**
     * Maps the menu and filter buttons on the left, and the close button, to UI events.
     */
    override fun buildNavigation(): NavigationBuilder {
        return super.buildNavigation()
            .includeToolbar()
            .toolbarTitleRes(R.string.fsof_sdk__events__title)
            .leftMenuRes(
                R.menu.fsof_sdk__events_left_menu,
                item(R.id.mainMenuBtn) {
                    onNextUiEvent(EventsUiEvent.OpenMainMenu)
                },
                item(R.id.filterByDateBtn) {
                    onNextUiEvent(EventsUiEvent.OpenDateSelection)
                }

            )
            .menuRes(
                R.menu.fsof_sdk__toolbar_menu_close,
                item(R.id.menu_close) {
                    onNextUiEvent(EventsUiEvent.ExitRequested)
                })
    }

    inner class VideoStateListenerImpl : StatelessMediaView.VideoStateListener {
        /**
         * Pauses whatever the current tab is playing, then loads and reports only video media.
         * Non-video media is just paused. The scroll listener stays detached for the short delay
         * around this.
         */
        override fun play(media: EventMediaPresentationModel) {
            this@EventsFragment.removedScrollListener()
            this@EventsFragment.onPausePlayMedia(this@EventsFragment.currentTabPosition)
            if (media.isVideo) {
                updateMedia(media.mediaUrl)
                onNextUiEvent(
                    EventsUiEvent.PlayMediaClicked(
                        media.mediaId
                    )
                )
            }
            this@EventsFragment.addOnScrollListener()
        }

        /**
         * Sends the playback position and last frame with the pause event, so the view model can
         * keep them for the item.
         */
        override fun pause(
            media: EventMediaPresentationModel,
            lastFrame: Bitmap?,
            currentPosition: Long
        ) {
            this@EventsFragment.removedScrollListener()
            onNextUiEvent(
                EventsUiEvent.PauseMediaClicked(
                    mediaId = media.mediaId,
                    currentPosition = currentPosition,
                    lastFrame = lastFrame
                )
            )
            this@EventsFragment.addOnScrollListener()
        }

        override fun finished(media: EventMediaPresentationModel) {
            this@EventsFragment.removedScrollListener()
            onNextUiEvent(
                EventsUiEvent.MediaFinished(
                    mediaId = media.mediaId
                )
            )
            this@EventsFragment.addOnScrollListener()
        }

        override fun share(media: EventMediaPresentationModel) {
            this@EventsFragment.onPausePlayMedia(this@EventsFragment.currentTabPosition)
            // commitAllowingStateLoss lets the dialog be added even after state has been saved, at
            // the cost of possibly losing it on restore.
            childFragmentManager.beginTransaction()
                .add(
                    ShareDialogFragment.Companion.newInstance(
                        media = media
                    ),
                    null
                )
                .commitAllowingStateLoss()
        }

        override fun moreMenu(media: EventMediaPresentationModel) {
            this@EventsFragment.onPausePlayMedia(this@EventsFragment.currentTabPosition)
            // Shown only while attached to an activity. The dialog receives
            // observableSourceDelegate to report its choices.
            activity?.let {
                EventMenuSheetDialog(
                    it,
                    media.mediaId,
                    media.isVideo,
                    observableSourceDelegate
                )
                    .show()
            }
        }
    }

    private fun updateMedia(mediaUrl: String) {
        // The same URL keeps the prepared source, so playback resumes where it stopped. A new URL
        // replaces the source and prepares it again.
        if (currentMediaUrl != mediaUrl) {
            val mediaSource =
                factory.createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)))
            videoPlayer.setMediaSource(mediaSource)
            videoPlayer.prepare()
            currentMediaUrl = mediaUrl
        }
    }

    override fun onDestroy() {
        // Releases the player shared by both adapters before the fragment goes away.
        videoPlayer.release()
        super.onDestroy()
    }

    inner class EventsNewsListenerImpl : IEventsNewsListener {

        /**
         * Lazy so the controller is built only when a dialog is first requested.
         */
        private val dialogController by lazy { EventsDialogController(this@EventsFragment, eventsMiscListenersImpl) }

        override fun showCheckedInDialog() {
            dialogController.showCheckedInDialog()
        }

        override fun showCancelCheckInDialog(eventId: Long) {
            dialogController.showCancelCheckInDialog(eventId)
        }

        override fun onPausePlayMedia(eventType: EventType) {
            when (eventType) {
                EventType.Home -> {
                    // Skips pausing when the list view is not available or has no layout manager
                    // yet. Any type other than Home pauses the attended list.
                    if (eventsList != null && eventsList.layoutManager != null) {
                        eventsList.onPauseEventListView()
                    }
                }

                else -> {
                    if (attendedList != null && attendedList.layoutManager != null) {
                        attendedList.onPauseEventListView()
                    }
                }
            }
        }

        override fun showRequestFame(eventId: Long) {
            dialogController.showRequestFame(eventId)
        }

        override fun hideWaitingFameAlerts() {
            dialogController.hideWaitingFameAlerts()
        }

        override fun scrollToPosition(tabPosition: Int, scrollPosition: Int, smoothly: Boolean) {
            // Negative positions are ignored. The scroll runs after mediumAnimationDuration, and
            // only if the view exists, the fragment is resumed and both lists are present. Tab
            // positions other than 0 and 1 do nothing.
            if (scrollPosition >= 0) {
                Observable.timer(mediumAnimationDuration, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (isViewCreated && isResumed &&
                            eventsList != null && attendedList != null
                        ) {
                            when (tabPosition) {
                                HOME_TAB_POSITION -> scrollEventsToPosition(
                                    eventsList,
                                    scrollPosition,
                                    smoothly
                                )

                                ATTENDED_TAB_POSITION -> scrollEventsToPosition(
                                    attendedList,
                                    scrollPosition,
                                    smoothly
                                )
                            }
                        }
                    }.addTo(autoDisposable)
            }
        }

        override fun exit() {
            onNextUiEvent(EventsUiEvent.ExitJustClose)
        }

        override fun showDeleteMediaConfirmDialog(mediaId: Long, isVideo: Boolean) {
            dialogController.showDeleteMediaConfirmationDialog(mediaId, isVideo)
        }
    }

}

/**
 * Turns off change animations and draws dividers under regular and first-in-group event items.
 */
internal fun RecyclerView.addEventsDividerDecoration() {
    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    // If the divider drawable cannot be loaded, no decoration is added.
    ContextCompat.getDrawable(context, R.drawable.fsof_sdk__events_regular_item_divider)
        ?.let {
            addItemDecoration(
                EventsDividerItemDecoration(
                    listOf(EventsAdapter.EventListItemTag.RegularItemTag, EventsAdapter.EventListItemTag.FirstInGroupItemTag),
                    it
                )
            )
        }
}

/**
 * Calls [onLoadMoreDown] when the list is scrolled close to its end, otherwise [onLoadMoreUp]
 * when it is scrolled close to its start.
 */
internal fun RecyclerView.onThresholdScrollPosition(
    onLoadMoreDown: (() -> Unit)? = null,
    onLoadMoreUp: (() -> Unit)? = null
) = addOnScrollListener(object : RecyclerView.OnScrollListener() {

    // Number of items from either end that counts as close enough to load more.
    private val VISIBLE_THRESHOLD = 5

    // Checked when the scroll state changes, not on every scrolled pixel, and only with a
    // LinearLayoutManager. With 30 items, 6 visible and the first visible at 20, 30 - 6 = 24 < 25,
    // so the down callback fires. With the first visible at 3, 24 < 8 is false and 3 < 5 fires the
    // up callback. Down is tested first, so a short list (8 items, 6 visible, first at 0: 2 < 5)
    // only ever triggers down.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        layoutManager?.let { lm ->
            if (lm is LinearLayoutManager) {
                val visibleItemCount = lm.childCount
                val totalItemsCount = lm.itemCount
                val pastVisibleItemsCount = lm.findFirstVisibleItemPosition()

                if (totalItemsCount - visibleItemCount < pastVisibleItemsCount + VISIBLE_THRESHOLD) {
                    onLoadMoreDown?.invoke()
                } else if (pastVisibleItemsCount < VISIBLE_THRESHOLD) {
                    onLoadMoreUp?.invoke()
                }
            }
        }
    }
})
