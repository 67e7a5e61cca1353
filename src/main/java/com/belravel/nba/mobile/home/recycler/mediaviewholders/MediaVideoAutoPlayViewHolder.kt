/*
 * Binds a media item to a video card: it sets the title and either a remote image or a generic
 * bitmap picked by media type, starts an IsItemReadTask for items that are not live events, and
 * shows or hides the playing indicator and the duration. It also wires two click paths that post
 * events on named RxBus instances, so other components react without holding a reference to this
 * holder. Binding assumes the item view is an AnalyticsReportingCardView, because the cast happens
 * on every non-null bind.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.recycler.Bindable
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba.mobile.home.recycler.IsItemReadTask
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.MediaOptionClickEvent
import com.belravel.nba.mobile.media.VideoClickedEvent
import com.belravel.nba.mobileapp.R

class MediaVideoAutoPlayViewHolder(view: View) : Bindable<MediaItem>(view) {

    /**
     * A null model binds nothing beyond the base class, so a recycled view keeps its previous
     * title, image and listeners.
     */
    override fun bind(model: MediaItem?) {
        super.bind(model)

        model?.apply {
            itemView.findViewById<TextView>(R.id.media_card_title).text = this.title

            // With no image URL, the image view gets a bitmap from MediaIconFactory for this
            // item's type.
            if (fullImageUrl.isNotEmpty()) {
                Picasso.get()
                    .load(this.fullImageUrl)
                    .into(itemView.findViewById<ImageView>(R.id.media_card_image))
            } else {
                itemView.findViewById<ImageView>(R.id.media_card_image)
                    .setImageBitmap(
                        MediaIconFactory.getGenericBitmap(itemView.context, this.type)
                    )
            }

            // Live events skip the read-state lookup entirely.
            if (!model.live_event) {

                // Inside the initializer, id still means the item's own id, so the key prefers id
                // and falls back to groupId: id "" with groupId "g1" yields "g1", and both empty
                // yields null and no task.
                val id = when {
                    id.isNullOrEmpty().not() -> id
                    groupId.isNullOrEmpty().not() -> groupId
                    else -> null
                }

                id?.let {
                    IsItemReadTask(null, itemView.context).execute(it)
                }

            }
            // In both branches a zero durationMillis hides the duration instead of leaving old
            // text on a recycled view.
            if (isPlayingNext) {
                itemView.findViewById<TextView>(R.id.media_card_video_playing_indicator).show()
                if (this.durationMillis != 0L) {
                    itemView.findViewById<TextView>(R.id.media_card_duration).text =
                        this.formattedMediaDuration
                    itemView.findViewById<TextView>(R.id.media_card_duration).show()
                } else {
                    itemView.findViewById<TextView>(R.id.media_card_duration).hide()
                }
            } else {
                itemView.findViewById<TextView>(R.id.media_card_video_playing_indicator).hide()

                if (this.durationMillis != 0L) {
                    itemView.findViewById<TextView>(R.id.media_card_duration).text =
                        this.formattedMediaDuration
                    itemView.findViewById<TextView>(R.id.media_card_duration).show()
                } else {
                    itemView.findViewById<TextView>(R.id.media_card_duration).hide()
                }
            }

            // The options button posts the bound item on the "MEDIA_PLAYER_OPTIONS" bus.
            itemView.findViewById<ImageView>(R.id.ellipsisButton).setOnClickListener {
                RxBus.getNamedInstance("MEDIA_PLAYER_OPTIONS")
                    .post(MediaOptionClickEvent(this))
            }

            (itemView as AnalyticsReportingCardView).addOnClickAction {
                // The analytics event is recorded before the click is posted, and adapterPosition
                // is read when the click happens, not when the view is bound.
                AnalyticsManager.registerMediaItemClickEvent(
                    this.resourceMajor,
                    this.resourceMinor,
                    id,
                    null
                )
                RxBus.getNamedInstance("VIDEO_Q_BUS")
                    .post(VideoClickedEvent(this, adapterPosition))
            }
        }
    }
}
