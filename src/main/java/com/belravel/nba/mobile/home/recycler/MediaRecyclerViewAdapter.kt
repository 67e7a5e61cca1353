/*
 * Shows a list of MediaItem, each inflated from media_video_card and bound by
 * MediaVideoAutoPlayViewHolder, in the order given to setItems.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.recycler.mediaviewholders.MediaVideoAutoPlayViewHolder
import com.belravel.nhl.sabres.R

/**
 * A list of media cards (MediaVideoAutoPlayViewHolder): a tap posts the item on RxBus "VIDEO_Q_BUS", its options
 * button on "MEDIA_PLAYER_OPTIONS"; the screen showing the list handles both.
 */
class MediaRecyclerViewAdapter : RecyclerView.Adapter<MediaVideoAutoPlayViewHolder>() {

    private var items: List<MediaItem> = emptyList()

    /**
     * Only swaps the list; the caller must notify the adapter or the RecyclerView keeps showing
     * the old rows.
     */
    fun setItems(items: List<MediaItem>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaVideoAutoPlayViewHolder =
        MediaVideoAutoPlayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.media_video_card, parent, false))

    override fun onBindViewHolder(holder: MediaVideoAutoPlayViewHolder, position: Int) {
        (holder.itemView as AnalyticsReportingCardView).clearOnClickActions()
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
