/*
 * Shows a coach's name, title and a row of social links, and requests coach bio data from the
 * loader when the card has none. bindPlayerStatsData sets analytics and the two texts, then
 * rebuilds the social container with one inflated, clickable item per link via addSocialItem. Each
 * item loads its icon with Picasso and hands its deep link to YCUrlResolver when tapped.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardCoachDetailF41CViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {
    private val coachName: TextView = itemView.findViewById(R.id.card_coach_detail_name)
    private val coachTitle: TextView = itemView.findViewById(R.id.card_coach_detail_title)
    private val coachSocialInfoContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_coach_detail_social_container)


    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getCoachBioDataItem(card) == null) loader?.loadDataFor(card, adapterPosition)
        else Card.getCoachBioDataItem(card)?.let { bindPlayerStatsData(it, card) }
    }

    fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id).also {
            overrideAnalyticsTypeMinor(it)
        }
        coachName.text = coachData.name
        coachTitle.text = coachData.title

        // The container is emptied before items are added so a recycled holder keeps no links from
        // an earlier coach; with no links it is hidden instead.
        if (coachData.socialLinks.size > 0) {
            coachSocialInfoContainer.show()
            coachSocialInfoContainer.removeAllViews()
            coachData.socialLinks.forEach { addSocialItem(it, card.style) }
        } else {
            coachSocialInfoContainer.hide()
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        coachName.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        coachTitle.setTextColor(color)
    }

    private fun addSocialItem(social: CoachBioData.SocialInfo, style: Style) {
        // This local cardView is the inflated social item, not the holder's cardView; attachToRoot
        // false inflates it against the container without adding it, which happens at the end.
        val cardView = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_f41_social_item, coachSocialInfoContainer, false) as ConstraintLayout
        val icon: ImageView = cardView.findViewById(R.id.card_social_item_icon) as ImageView
        val name: TextView = cardView.findViewById(R.id.card_social_item_name) as TextView
        // Zero width with weight 1 makes the items split the container's width equally in a
        // horizontal layout, each after a 10 dp start margin; three links each take a third of
        // what the margins leave.
        val params = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
        params.marginStart = UiUtils.dpToPixels(10)
        cardView.layoutParams = params
        // Only the icon is shown; the name view is hidden and never filled.
        name.hide()

        // Null or blank icon URLs skip loading; otherwise surrounding whitespace is trimmed first.
        if (!social.iconUrl.isNullOrBlank()) {
            Picasso.get().load(social.iconUrl.trim()).into(icon)
        }

        cardView.setOnClickListener {
            // An empty deep link does nothing, and the tap is also ignored if YCUrlResolver.get()
            // returns null.
            if (!TextUtils.isEmpty(social.deepLinkUrl)) {
                YCUrlResolver.get()?.resolveUrl(social.deepLinkUrl, context)
            }
        }

        coachSocialInfoContainer.addView(cardView)
    }
}
