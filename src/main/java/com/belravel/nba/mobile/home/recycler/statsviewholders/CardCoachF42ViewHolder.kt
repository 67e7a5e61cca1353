/*
 * Fills a coach card from a ShadowCard, or asks the loader for the coach data when the card has
 * none yet. With data, the coach's emphasis flag picks one of two layouts, head coach or regular
 * coach, and the other container is hidden. Images load through Picasso with a circle transform. A
 * click opens the coach's clickthrough URL through the URL resolver, or else starts CoachActivity
 * with the coach attached. The text colour overrides keep both layouts in step with the card's
 * style.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.Coach
import com.belravel.nba.mobile.roster.coaches.CoachActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R
import java.io.Serializable

/**
 * The loader is nullable; when it is null, a card without coach data triggers no load at all.
 */
class CardCoachF42ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val headCoachImage: ImageView = itemView.findViewById(R.id.card_head_coach_detail_image) as ImageView
    private val headCoachName: TextView = itemView.findViewById(R.id.card_head_coach_detail_name) as TextView
    private val headCoachTitle: TextView = itemView.findViewById(R.id.card_head_coach_detail_title) as TextView
    private val headCoachContainer: ViewGroup = itemView.findViewById(R.id.card_coach_detail_head_coach_container) as ViewGroup

    private val coachImage: ImageView = itemView.findViewById(R.id.card_coach_detail_image) as ImageView
    private val coachName: TextView = itemView.findViewById(R.id.card_coach_detail_name) as TextView
    private val coachTitle: TextView = itemView.findViewById(R.id.card_coach_detail_title) as TextView
    private val coachContainer: ViewGroup = itemView.findViewById(R.id.card_coach_detail_coach_container) as ViewGroup

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        // With no coach item, the views are left as they are and the loader is asked to fetch data
        // for this card at its current adapter position.
        if (Card.getCoachItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val coach = Card.getCoachItem(card)
            coach?.let { bindPlayerStatsData(it, card) }
        }
    }

    fun bindPlayerStatsData(coachData: Coach, card: ShadowCard) {
        // Analytics are tagged with the card's content type, id and carousel position plus the
        // coach id, so each coach card reports its own coach.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, coachData.id
        ))
        
        // Exactly one container is visible after binding, which matters because a recycled holder
        // may still show the other layout from its previous card.
        if (coachData.emphasis) {
            headCoachTitle.text = coachData.title
            headCoachName.text = coachData.name
            // An empty URL skips the Picasso load; any pending load is cancelled and the image
            // view is cleared.
            if (coachData.imageUrl.isNotEmpty()) {
                Picasso.get().load(coachData.imageUrl).transform(ImageViewCircleTransformer()).into(headCoachImage)
            } else {
                Picasso.get().cancelRequest(headCoachImage)
                headCoachImage.setImageDrawable(null)
            }
            headCoachContainer.show()
            coachContainer.hide()
        } else {
            coachTitle.text = coachData.title
            coachName.text = coachData.name
            // Same image rule as the head-coach branch, applied to the regular coach image.
            if (coachData.imageUrl.isNotEmpty()) {
                Picasso.get().load(coachData.imageUrl).transform(ImageViewCircleTransformer()).into(coachImage)
            } else {
                Picasso.get().cancelRequest(coachImage)
                coachImage.setImageDrawable(null)
            }
            headCoachContainer.hide()
            coachContainer.show()
        }

        setCardOnClickAction {
            // TextUtils.isEmpty treats both null and "" as empty; if the resolver itself is null,
            // the click does nothing.
            if (!TextUtils.isEmpty(coachData.cardData.clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(coachData.cardData.clickthroughURL, context)
            } else {
                val intent = Intent(context, CoachActivity::class.java)
                // The cast throws ClassCastException at click time if Coach is not Serializable,
                // and the receiver must read the extra under this exact key string.
                intent.putExtra("coach activity extra coach data", coachData as Serializable)
                context.startActivity(intent)
            }
        }
    }
    
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        // Both name views get the colour, whichever layout is currently shown.
        headCoachName.setTextColor(color)
        coachName.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        // Both title views get the tertiary colour, so switching layouts on rebind keeps the
        // styling.
        headCoachTitle.setTextColor(color)
        coachTitle.setTextColor(color)
    }
}
