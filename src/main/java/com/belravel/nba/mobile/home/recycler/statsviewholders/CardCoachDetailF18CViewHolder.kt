/*
 * Shows a coach's college and experience on a card, and asks the loader for coach bio data when
 * the card has none yet. bind applies the card style first. It then either requests loading at the
 * holder's adapter position or calls bindPlayerStatsData, which sets analytics, the title and the
 * two value texts. The color overrides call the base hooks first, then paint the values and title
 * in the primary color and the labels in the tertiary color.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobileapp.R

class CardCoachDetailF18CViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {
    private val cardTitle: TextView = itemView.findViewById(R.id.card_coach_detail_title)
    private val coachCollegeLabel: TextView = itemView.findViewById(R.id.card_coach_detail_college_label)
    private val coachCollegeValue: TextView = itemView.findViewById(R.id.card_coach_detail_college_value)
    private val coachExperienceLabel: TextView = itemView.findViewById(R.id.card_coach_detail_experience_label)
    private val coachExperienceValue: TextView = itemView.findViewById(R.id.card_coach_detail_experience_value)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // With no bio data on the card, only a load request for this position is made and the
        // views are left untouched; with a null loader nothing happens.
        if (Card.getCoachBioDataItem(card) == null) loader?.loadDataFor(card, adapterPosition)
        else Card.getCoachBioDataItem(card)?.let { bindPlayerStatsData(it, card) }
    }

    fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id).also {
            overrideAnalyticsTypeMinor(it)
        }
        // Only a non-empty CharSequence stored under innerTitle becomes the title; a missing key,
        // null or empty text falls back to the fixed default.
        if (card.additionalCardData.containsKey("innerTitle") &&
            (card.additionalCardData["innerTitle"] as CharSequence?)?.isNotEmpty() == true) {
            cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence?
        } else {
            cardTitle.text = "Coach Info"
        }

        coachCollegeValue.text = coachData.college
        coachExperienceValue.text = coachData.experience
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
        coachCollegeValue.setTextColor(color)
        coachExperienceValue.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        coachCollegeLabel.setTextColor(color)
        coachExperienceLabel.setTextColor(color)
    }
}
