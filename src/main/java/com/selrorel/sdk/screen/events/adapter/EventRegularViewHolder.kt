/*
 * A RecyclerView view holder that shows one event row: team logo and title, date or venue, a state
 * label, a check-in checkbox or progress spinner, and a stack of media views that share one
 * player. onBind must run before any click, pause or lookup call, because those read the lateinit
 * eventViewModel that onBind sets. Binding reuses the child media views when their count matches
 * the next-media list and rebuilds them otherwise. Taps on the row are passed to the three
 * listeners with the event id instead of changing the model here, and the pause and lookup methods
 * map media flagged as playing to their views by index.
 */
package com.selrorel.sdk.screen.events.adapter

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selrorel.extension.hide
import com.selrorel.extension.hideAndLeaveInLayout
import com.selrorel.extension.hideView
import com.selrorel.extension.show
import com.selrorel.extension.showView
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.extensions.dimenResourceFromDpToPx
import com.selrorel.sdk.screen.events.viewmodel.EventViewModel
import com.selrorel.sdk.view.custom.StatelessMediaView
import com.google.android.exoplayer2.Player

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fsof_sdk__item_event_regular.view.*

import toothpick.Toothpick

class EventRegularViewHolder(
    override val containerView: View,
    private val videoStateListener: StatelessMediaView.VideoStateListener,
    private val expandStateListener: ExpandStateListener,
    private val checkActionListener: CheckActionListener,
    private val waitingFameClickListener: LabelClickListener,
    private val player: Player,
    private val mediaHeight: Int
) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    /**
     * Read once on first use, then used as the delay between starting the expand or collapse
     * animation and telling the listener.
     */
    private val expandedAnimationDuration by lazy {
        containerView.context.resources.getInteger(R.integer.fsof_sdk__expanded_animation_time)
    }

    /**
     * Set only in onBind and replaced on each rebind. A click or pause call made before the first
     * bind throws UninitializedPropertyAccessException.
     */
    lateinit var eventViewModel: EventViewModel

    init {
        setOnClickListener()
        // A tap is forwarded only when the model marks the state clickable, which is also when
        // updateState underlines the text.
        containerView.stateTxt.setOnClickListener {
            if (eventViewModel.stateIsClickable) waitingFameClickListener.onClick(eventViewModel.eventId)
        }
        // Injects this holder from the app-wide Toothpick scope.
        initDI()
    }

    private fun initDI() {
        Toothpick.inject(this, ToothpickManager.appScope)
    }

    private fun setOnClickListener() {
        containerView.actionArea.setOnClickListener {
            // The action area toggles the row. The label and icon change at once, and the listener
            // is notified later.
            if (containerView.expandableLayout.isExpanded) {
                containerView.expandableLayout.collapse(true)
                handleVideosCollapsed()
                // The timer emits once after the animation time and calls back on the main thread.
                // If the resource were 300, the collapse callback would fire about 300 ms after
                // the tap.
                Observable.timer(expandedAnimationDuration.toLong(), TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { expandStateListener.onEventItemCollapse(eventViewModel.eventId) }
            } else {
                containerView.expandableLayout.expand(true)
                handleVideosExpanded()
                Observable.timer(expandedAnimationDuration.toLong(), TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { expandStateListener.onEventItemExpand(eventViewModel.eventId) }
            }
        }
    }

    fun onBind(viewModel: EventViewModel) {
        eventViewModel = viewModel
        updateEventInfo()
        updateState()
        // The adapter must tag the root view with an EventListItemTag before binding, or the cast
        // throws. The tag picks the background for the row's place in its date group.
        when (containerView.tag as EventsAdapter.EventListItemTag) {
            EventsAdapter.EventListItemTag.RegularItemTag -> {
                containerView.setBackgroundResource(R.color.fsof_sdk__regular_event_item_background)
            }
            EventsAdapter.EventListItemTag.FirstInGroupItemTag -> {
                containerView.setBackgroundResource(R.drawable.fsof_sdk__event_item_background__first_after_date)
            }
            EventsAdapter.EventListItemTag.SingleInGroupItemTag -> {
                containerView.setBackgroundResource(R.drawable.fsof_sdk__event_item_background__single)
            }
            EventsAdapter.EventListItemTag.LastInGroupItemTag -> {
                containerView.setBackgroundResource(R.drawable.fsof_sdk__event_item_background__last)
            }
        }
        // With no first media there is nothing to expand, so the media area and toggle are hidden
        // and the layout is collapsed without animation.
        if (eventViewModel.firstMedia == null) {
            containerView.expandableLayout.collapse()
            containerView.actionArea.visibility = View.GONE
            containerView.firstVideo.visibility = View.GONE
        } else {
            // Height is applied on each bind so a recycled view always gets this adapter's media
            // height.
            containerView.firstVideo.setHeight(mediaHeight)
            eventViewModel.firstMedia?.let {
                containerView.firstVideo.visibility = View.VISIBLE
                containerView.firstVideo.setVideoStateListener(videoStateListener)
                containerView.firstVideo.update(player, it)
            }
            val nextMediaSize = eventViewModel.nextMediaList.size
            // some view are already created, need just update them
            if (containerView.contentLayout.childCount == nextMediaSize) {
                eventViewModel.nextMediaList.forEachIndexed { index, media ->
                    val nextMediaView: StatelessMediaView =
                        containerView.contentLayout.getChildAt(index) as? StatelessMediaView ?: return@forEachIndexed
                    nextMediaView.setVideoStateListener(videoStateListener)
                    nextMediaView.update(player, media)
                }
                // views don't match the media list, need to clean and create them again
            } else {
                // On a count mismatch every old child is dropped, so no stale media from a
                // recycled row is left behind.
                if (containerView.contentLayout.childCount > 0) {
                    containerView.contentLayout.removeAllViews()
                }
                eventViewModel.nextMediaList.forEach {
                    val nextMediaView = StatelessMediaView(containerView.context)
                    nextMediaView.setHeight(mediaHeight)
                    // Top padding puts the small gap between stacked media views.
                    nextMediaView.setPadding(
                        0,
                        containerView.context.resources.getDimension(R.dimen.fsof_sdk__main_padding_small).toInt(),
                        0,
                        0
                    )
                    nextMediaView.setVideoStateListener(videoStateListener)
                    nextMediaView.update(player, it)
                    containerView.contentLayout.addView(nextMediaView)
                }
            }
            // The stored expanded state is restored without animation, so a recycled row matches
            // its model. The toggle shows only when there are extra media to reveal.
            if (eventViewModel.nextMediaList.isNotEmpty()) {
                if (eventViewModel.isExpanded) {
                    containerView.expandableLayout.expand()
                    handleVideosExpanded()
                } else {
                    containerView.expandableLayout.collapse()
                    handleVideosCollapsed()
                }
                containerView.actionArea.visibility = View.VISIBLE
            } else {
                containerView.actionArea.visibility = View.GONE
            }
        }
    }

    /**
     * Glide is given the application context, so the load follows the app's lifecycle rather than
     * a screen's. A null URL hides the logo.
     */
    private fun updateEventInfo() {
        if (eventViewModel.teamLogoUrl != null) {
            containerView.teamImg.showView()
            Glide.with(containerView.context.applicationContext)
                .load(eventViewModel.teamLogoUrl)
                .into(containerView.teamImg)
        } else {
            containerView.teamImg.hideView()
        }
        containerView.teamTxt.text = eventViewModel.teamTitle
        eventViewModel.dateOrVenue?.let {
            containerView.dateTxt.text = it
            containerView.dateTxt.show()
        } ?: run {
            // The text is cleared, not just hidden, so a recycled row keeps no old date.
            containerView.dateTxt.text = ""
            containerView.dateTxt.hide()
        }
    }

    private fun updateState() {
        val state = eventViewModel.stateTxt
        // A blank label is hidden, and the team title is then anchored to the checkbox instead
        // (see hideStateText).
        if (state.isBlank()) hideStateText() else showStateText()
        if (eventViewModel.stateIsClickable) {
            val content = SpannableString(state)
            // The underline covers the whole label, for example all 7 characters of a 7-character
            // state.
            content.setSpan(UnderlineSpan(), 0, state.length, 0)
            containerView.stateTxt.text = content
        } else {
            containerView.stateTxt.text = state
        }
        when (eventViewModel.checkState) {
            EventViewModel.CheckInCheckState.Hidden -> {
                containerView.stateProgress.hideView(CHECKBOX_ANIMATION_DURATION_MS)
                hideCheckInCheckbox()
            }
            EventViewModel.CheckInCheckState.CheckinChangeAllowed -> {
                containerView.stateProgress.hideView(CHECKBOX_ANIMATION_DURATION_MS)
                // The listener is detached while the model value is set, so this programmatic
                // change does not send a check action.
                containerView.stateCheckbox.setOnCheckedChangeListener(null)
                containerView.stateCheckbox.isChecked = eventViewModel.isCheckedIn
                containerView.stateCheckbox.setOnCheckedChangeListener(onCheckInChangedListener)
                containerView.stateCheckbox.isEnabled = true
                showCheckInCheckbox()
            }
            EventViewModel.CheckInCheckState.ShowProgress -> {
                hideCheckInCheckbox()
                containerView.stateProgress.showView(CHECKBOX_ANIMATION_DURATION_MS)
            }
        }
    }

    /**
     * Runs only after construction, since only onBind attaches it. The box is set back to its old
     * value right away and the wanted value goes to the listener. The visible state changes only
     * when a new model is bound, for example after a progress state.
     */
    private val onCheckInChangedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        buttonView.isChecked = !isChecked
        checkActionListener.onCheckAction(eventViewModel.eventId, isChecked)
    }

    private fun showStateText() {
        containerView.stateTxt.showView()
        with(ConstraintSet()) {
            clone(containerView.eventLayout)
            // While the state label shows, the team title ends at the label's start with a small
            // gap, so long titles do not overlap it.
            connect(
                R.id.teamTxt,
                ConstraintSet.END,
                R.id.stateTxt,
                ConstraintSet.START,
                dimenResourceFromDpToPx(R.dimen.fsof_sdk__small_padding)
            )
            applyTo(containerView.eventLayout)
        }
    }

    private fun hideStateText() {
        containerView.stateTxt.hideView()
        with(ConstraintSet()) {
            clone(containerView.eventLayout)
            // With the label hidden, the title's end moves to the checkbox's start.
            connect(
                R.id.teamTxt,
                ConstraintSet.END,
                R.id.stateCheckbox,
                ConstraintSet.START,
                dimenResourceFromDpToPx(R.dimen.fsof_sdk__small_padding)
            )
            applyTo(containerView.eventLayout)
        }
    }

    private fun showCheckInCheckbox() {
        containerView.stateCheckbox.showView(CHECKBOX_ANIMATION_DURATION_MS)
        with(ConstraintSet()) {
            clone(containerView.eventLayout)
            // The state label sits under the checkbox while it is visible.
            connect(R.id.stateTxt, ConstraintSet.TOP, R.id.stateCheckbox, ConstraintSet.BOTTOM, 0)
            applyTo(containerView.eventLayout)
        }
    }

    private fun hideCheckInCheckbox() {
        containerView.stateCheckbox.hideAndLeaveInLayout(CHECKBOX_ANIMATION_DURATION_MS)
        with(ConstraintSet()) {
            clone(containerView.eventLayout)
            // With the checkbox hidden, the state label is pinned to the parent's top.
            connect(R.id.stateTxt, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            applyTo(containerView.eventLayout)
        }
    }

    private fun handleVideosExpanded() {
        containerView.actionArea.text = containerView.context.getString(R.string.fsof_sdk__events__view_less)
        // The icon goes in the end slot, which follows layout direction (right in LTR, left in
        // RTL).
        containerView.actionArea.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.fsof_sdk__ic_expanded,
            0
        )
    }

    private fun handleVideosCollapsed() {
        containerView.actionArea.text = containerView.context.getString(R.string.fsof_sdk__events__view_more)
        containerView.actionArea.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.fsof_sdk__ic_collapsed,
            0
        )
    }

    /**
     * Only media whose model is flagged as playing is paused. Rows without a first media are
     * skipped, since onBind rendered no media for them.
     */
    fun onPause() {
        eventViewModel.firstMedia?.let { firstMedia ->
            if (firstMedia.isPlaying) containerView.firstVideo.onPause()
            if (containerView.contentLayout.childCount > 0) {
                eventViewModel.nextMediaList.forEachIndexed { index, media ->
                    if (media.isPlaying) {
                        // Child views are matched to list entries by index, the same order onBind
                        // uses. A missing or non-media child is ignored.
                        val nextMediaView: View? = containerView.contentLayout.getChildAt(index)
                        (nextMediaView as? StatelessMediaView)?.onPause()
                    }
                }
            }
        }
    }

    /**
     * Same index matching as onPause, but calls the after-ended variant on each playing view.
     */
    fun onPauseAfterEnded() {
        eventViewModel.firstMedia?.let { firstMedia ->
            if (firstMedia.isPlaying) containerView.firstVideo.onPauseAfterEnded()
            if (containerView.contentLayout.childCount > 0) {
                eventViewModel.nextMediaList.forEachIndexed { index, media ->
                    if (media.isPlaying) {
                        val nextMediaView: View? = containerView.contentLayout.getChildAt(index)
                        (nextMediaView as? StatelessMediaView)?.onPauseAfterEnded()
                    }
                }
            }
        }
    }

    /**
     * The first media wins. Otherwise the first playing item in the next list is used. When none
     * plays, indexOfFirst gives -1, getChildAt returns null, and so does this method.
     */
    fun getPlayingVideoView(): StatelessMediaView? {
        return if (eventViewModel.firstMedia?.isPlaying == true) {
            containerView.firstVideo
        } else {
            val index = eventViewModel.nextMediaList.indexOfFirst { it.isPlaying }
            containerView.contentLayout.getChildAt(index) as StatelessMediaView?
        }
    }

    /**
     * Called after the animation delay with the toggled row's event id.
     */
    interface ExpandStateListener {
        fun onEventItemExpand(eventId: Long)
        fun onEventItemCollapse(eventId: Long)
    }

    /**
     * Receives the value the user tried to set. The checkbox itself is reverted until the row is
     * rebound.
     */
    interface CheckActionListener {
        fun onCheckAction(eventId: Long, isChecked: Boolean)
    }

    /**
     * Called only for rows whose state label is clickable.
     */
    interface LabelClickListener {
        fun onClick(eventId: Long)
    }

    companion object {
        /**
         * Fade time in milliseconds for showing or hiding the checkbox and progress views.
         */
        const val CHECKBOX_ANIMATION_DURATION_MS = 100
    }
}
