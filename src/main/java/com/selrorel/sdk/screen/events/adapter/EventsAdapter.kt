/*
 * Feeds a RecyclerView with events, optionally grouped under date headers. submitEvents flattens
 * the view models into header and regular rows and passes them to ListAdapter, whose diff callback
 * matches rows by event id or by date. getItemViewType maps each row to a holder type that
 * onCreateViewHolder builds. onBindViewHolder then tags each regular row's view with its place in
 * its date group before binding it. HeaderItem implements StickyHeader, and getAdapterData hands
 * the current rows to the sticky header handling.
 */
package com.selrorel.sdk.screen.events.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.selrorel.sdk.R
import com.selrorel.sdk.screen.events.viewmodel.EventViewModel
import com.selrorel.sdk.view.custom.StatelessMediaView
import com.google.android.exoplayer2.Player

/**
 * When addHeaders is false no HeaderItem exists, so only position 0 counts as first and only the
 * last position counts as last.
 */
class EventsAdapter(
    private val videoStateListener: StatelessMediaView.VideoStateListener,
    private val expandStateListener: EventRegularViewHolder.ExpandStateListener,
    private val checkActionListener: EventRegularViewHolder.CheckActionListener,
    private val waitingFameClickListener: EventRegularViewHolder.LabelClickListener,
    private val player: Player,
    val addHeaders: Boolean = true
) : ListAdapter<EventsAdapter.EventListItem, RecyclerView.ViewHolder>(diffCallback), StickyHeaderHandler {

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_REGULAR = 2

        val diffCallback = object : DiffUtil.ItemCallback<EventListItem>() {

            override fun areItemsTheSame(oldItem: EventListItem, newItem: EventListItem): Boolean =
                when {
                    oldItem is EventListItem.RegularItem && newItem is EventListItem.RegularItem -> {
                        oldItem.eventViewModel.eventId == newItem.eventViewModel.eventId
                    }
                    oldItem is EventListItem.HeaderItem && newItem is EventListItem.HeaderItem -> {
                        oldItem.date == newItem.date
                    }
                    else -> false
                }

            override fun areContentsTheSame(oldItem: EventListItem, newItem: EventListItem)
                : Boolean = oldItem == newItem

            // Any non-null payload lets the default item animator reuse the bound holder instead
            // of cross-fading a new one. Only the two-argument onBindViewHolder is overridden, so
            // the payload's content is never read.
            override fun getChangePayload(oldItem: EventListItem, newItem: EventListItem) = Any()
        }
    }

    /**
     * Marker objects stored as the view tag of each regular row, telling whether it opens, closes,
     * fills alone or sits inside its date group.
     */
    internal interface EventListItemTag {
        object FirstInGroupItemTag : EventListItemTag
        object LastInGroupItemTag : EventListItemTag
        object SingleInGroupItemTag : EventListItemTag
        object RegularItemTag : EventListItemTag
    }

    sealed class EventListItem {

        data class RegularItem(val eventViewModel: EventViewModel) : EventListItem()

        data class HeaderItem(val date: String) : EventListItem(), StickyHeader
    }

    /**
     * Holds the rows last built by submitEvents; every read elsewhere goes through currentList.
     */
    private var items: List<EventListItem> = listOf()

    fun submitEvents(list: List<EventViewModel>?) {
        items = if (addHeaders) {
            // groupBy keeps each date's first appearance order and merges dates that are not
            // adjacent. Dates [A, B, A] become [Header A, e1, e3, Header B, e2]. Every group is
            // non-empty, so value.first() always exists.
            list.orEmpty().groupBy { it.date }.toList().flatMap { (_, value) ->
                arrayListOf<EventListItem>(
                    EventListItem.HeaderItem(value.first().date)
                ).also {
                    it.addAll(value.map {
                        EventListItem.RegularItem(
                            it
                        )
                    })
                }
            }.toMutableList()
        } else {
            list.orEmpty().map { EventListItem.RegularItem(it) }.toMutableList()
        }
        // ListAdapter diffs the new list in the background, so currentList can still show the
        // previous rows right after this call.
        submitList(items)
    }

    /**
     * Maps an index among regular rows only to an adapter position by skipping headers. With [H,
     * R, R, H, R] and originalPosition 2, the steps are idx1→0, idx2→1, idx4→2, so it returns 4. A
     * too-large index returns size - 1, and a negative index or an empty list returns -1.
     */
    fun getItemPositionByOriginalPosition(originalPosition: Int): Int {
        val items = currentList
        var position = -1
        var originalModelPosition = -1

        while (position < items.size - 1 && originalModelPosition < originalPosition) {

            if (items[++position] is EventListItem.RegularItem) originalModelPosition++
        }
        return position
    }

    /**
     * Returns a mutable copy, so changes to it do not touch the adapter's list.
     */
    override fun getAdapterData() = currentList.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_REGULAR -> {
                // Uses integer division, so a parent width of 1080 gives 1080/16 = 67, then 67 * 9
                // = 603. An unmeasured parent gives 0.
                EventRegularViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fsof_sdk__event_item, parent, false),
                    videoStateListener,
                    expandStateListener,
                    checkActionListener,
                    waitingFameClickListener,
                    player,
                    // 16:9 height for the parent's width
                    (parent.measuredWidth / 16) * 9
                )
            }
            VIEW_TYPE_HEADER -> {
                EventHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fsof_sdk__header_event_item, parent, false)
                )
            }
            else -> throw IllegalArgumentException("View type = $viewType is not supported")
        }
    }

    /**
     * The when is exhaustive because EventListItem is sealed, so no else branch is needed.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is EventListItem.RegularItem -> VIEW_TYPE_REGULAR
            is EventListItem.HeaderItem -> VIEW_TYPE_HEADER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val nextItem = if (position < itemCount - 1) {
            getItem(position + 1)
        } else {
            null
        }
        val previousItem = if (position > 0) {
            getItem(position - 1)
        } else {
            null
        }
        // && binds tighter than ||. In [H, R, R, H, R], position 1 is first, position 2 is last
        // because a header follows, and position 4 is both first and last.
        val isFirst = previousItem == null && item !is EventListItem.HeaderItem || previousItem is EventListItem.HeaderItem
        val isLast = nextItem == null || nextItem is EventListItem.HeaderItem

        when {
            holder is EventRegularViewHolder && item is EventListItem.RegularItem -> {
                when {
                    // Single wins over first and last, so a one-event group gets
                    // SingleInGroupItemTag.
                    isFirst && isLast -> holder.containerView.tag = EventListItemTag.SingleInGroupItemTag
                    isFirst -> holder.containerView.tag = EventListItemTag.FirstInGroupItemTag
                    isLast -> holder.containerView.tag = EventListItemTag.LastInGroupItemTag
                    else -> holder.containerView.tag = EventListItemTag.RegularItemTag
                }
                holder.onBind(item.eventViewModel)
            }
            holder is EventHeaderViewHolder && item is EventListItem.HeaderItem -> holder.onBind(item.date)
            else -> throw IllegalArgumentException("ViewHolder type = $holder is not supported")
        }
    }
}
