/*
 * RecyclerView for an event list that pauses media in rows of type EventRegularViewHolder.
 * onPauseMediaAfterScrolled finds the first adapter item whose view model has playing media and,
 * if its video is fully off screen, toggles the player. onPauseEventListView and onPauseAfterEnded
 * walk the visible positions and forward the matching pause call to each attached regular holder.
 * Every public method casts the layout manager to LinearLayoutManager or the adapter to
 * EventsAdapter, and fails with a ClassCastException if another type is set.
 */
package com.selrorel.sdk.view.custom

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrorel.sdk.R
import com.selrorel.sdk.screen.events.adapter.EventRegularViewHolder
import com.selrorel.sdk.screen.events.adapter.EventsAdapter

class EventRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    private val longAnimationDuration: Long by lazy {
        resources.getInteger(R.integer.fsof_sdk__long_animation_time).toLong()
    }

    private val firstVisiblePosition: Int
        get() {
            return (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }

    val lastVisiblePosition: Int
        get() {
            return (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }

    fun onPauseMediaAfterScrolled() {
        val eventsAdapter = adapter as EventsAdapter
        // indexOfFirst returns -1 when no item has playing media, and only the first match is
        // checked.
        val listIndex = eventsAdapter.currentList.indexOfFirst {
            (it as? EventsAdapter.EventListItem.RegularItem)?.eventViewModel?.hasPlayingMedia() == true
        }
        if (listIndex != -1) {
            // The lookup is null when that row is not laid out, and as? also drops other holder
            // types, so nothing is paused in either case.
            val viewHolder = findViewHolderForAdapterPosition(listIndex) as? EventRegularViewHolder
            viewHolder?.let { pauseHiddenVideo(it) }
        }
    }

    // Toggles the playing video off once it is scrolled completely out of the list's bounds.
    private fun pauseHiddenVideo(viewHolder: EventRegularViewHolder) {
        val scrollBounds = Rect()
        this.getHitRect(scrollBounds)
        viewHolder.getPlayingVideoView()?.apply {
            // getLocalVisibleRect is false only when no part of the video view is visible.
            if (this.getLocalVisibleRect(scrollBounds).not()) {
                onPlayerViewClick()
            }
        }
    }

    fun onPauseEventListView() {
        val linearLayoutManager = layoutManager as LinearLayoutManager
        val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()

        // Positions are inclusive: first 2 and last 4 pauses rows 2, 3 and 4. With an empty list,
        // both are NO_POSITION (-1), so no holder is found and nothing happens.
        if (lastVisiblePosition != firstVisiblePosition) {
            for (i in firstVisiblePosition..lastVisiblePosition) {
                pauseEventViewHolder(i)
            }
        } else {
            pauseEventViewHolder(firstVisiblePosition)
        }
    }

    private fun pauseEventViewHolder(index: Int) {
        // Rows whose holder is not an EventRegularViewHolder are skipped.
        val viewHolder = findViewHolderForAdapterPosition(index) as? EventRegularViewHolder
        viewHolder?.onPause()
    }

    fun onPauseAfterEnded() {
        val linearLayoutManager = layoutManager as LinearLayoutManager
        val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()

        // Same inclusive walk as in onPauseEventListView, with the same handling of NO_POSITION.
        if (lastVisiblePosition != firstVisiblePosition) {
            for (i in firstVisiblePosition..lastVisiblePosition) {
                pauseAfterEnded(i)
            }
        } else {
            pauseAfterEnded(firstVisiblePosition)
        }
    }

    private fun pauseAfterEnded(index: Int) {
        // A missing or other-type holder is silently skipped.
        val viewHolder = findViewHolderForAdapterPosition(index) as? EventRegularViewHolder
        viewHolder?.onPauseAfterEnded()
    }
}
