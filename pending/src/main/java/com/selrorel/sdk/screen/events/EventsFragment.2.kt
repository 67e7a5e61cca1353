package com.selrorel.sdk.screen.events

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.selrorel.sdk.R
import com.selrorel.sdk.screen.events.adapter.EventsAdapter
import com.selrorel.sdk.screen.events.adapter.EventsDividerItemDecoration

/**
 * Turns off change animations and draws dividers under regular and first-in-group event items.
 */
internal fun RecyclerView.addEventsDividerDecoration() {
    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    // A missing drawable adds no decoration, so the list then shows no dividers.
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

    private val VISIBLE_THRESHOLD = 5

    // Runs on scroll state changes, not on every scrolled pixel, so a steady drag does not fire
    // callbacks repeatedly.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Uses the receiver's layout manager, not the callback argument's. Non-linear managers
        // never trigger loading.
        layoutManager?.let { lm ->
            if (lm is LinearLayoutManager) {
                val visibleItemCount = lm.childCount
                val totalItemsCount = lm.itemCount
                val pastVisibleItemsCount = lm.findFirstVisibleItemPosition()

                // Counts the hidden rows after the visible ones. Example: with 50 items, 10
                // visible and the first at 36, 40 < 41 triggers down.
                if (totalItemsCount - visibleItemCount < pastVisibleItemsCount + VISIBLE_THRESHOLD) {
                    onLoadMoreDown?.invoke()
                } else if (pastVisibleItemsCount < VISIBLE_THRESHOLD) {
                    onLoadMoreUp?.invoke()
                }
            }
        }
    }
})
