/*
 * Shows a coach biography that switches between short and long text with a See More / See Less
 * button, requesting data through the loader when the card carries no coach bio. The expanded or
 * collapsed choice is stored per adapter position in a map from the view holder cache, so a
 * position rebound after scrolling shows the same text it had.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobileapp.R

class CardCoachDetailF19CViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?
) : BaseViewHolder(itemView) {
    /**
     * True means collapsed: the short bio is shown and the button offers See More.
     */
    private var isSeeMoreActive = true
    /**
     * Construction throws if the cache provider or its map is missing, since toggle state is kept
     * in this map.
     */
    private val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean> =
        viewHolderCache?.bioCardsSeeMoreVisibilityCache
            ?: throw IllegalArgumentException("Must provide see more toggle cache")
    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val coachBio: TextView = itemView.findViewById(R.id.card_player_stats_bio)
    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getCoachBioDataItem(card) == null) loader?.loadDataFor(card, adapterPosition)
        else Card.getCoachBioDataItem(card)?.let { bindPlayerStatsData(it, card) }
    }

    fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id).also {
            overrideAnalyticsTypeMinor(it)
        }
        if (card.additionalCardData.containsKey("innerTitle") &&
            (card.additionalCardData["innerTitle"] as CharSequence?)?.isNotEmpty() == true) {
            cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence?
        } else {
            cardTitle.text = "Biography"
        }

        // A stored entry for this position overrides the field; after the card at position 3 is
        // expanded the map holds 3 to false, and rebinding there shows the long bio with See Less.
        if (bioCardsSeeMoreVisibilityCache.containsKey(adapterPosition)) {
            isSeeMoreActive = bioCardsSeeMoreVisibilityCache[adapterPosition]!!
        }

        if (isSeeMoreActive) {
            coachBio.text = coachData.shortBio
            seeMoreButton.text = "See More"
        } else {
            coachBio.text = coachData.longBio
            seeMoreButton.text = "See Less"
        }

        // A null or blank long bio hides the button, since there is no longer text to reveal.
        if (coachData.longBio.isNullOrBlank()) {
            seeMoreButton.hide()
        } else {
            seeMoreButton.visibility = View.VISIBLE
            // The listener is set again on every bind so it captures the current coachData; each
            // click flips the field, body text and label and stores the new state under the
            // current adapter position.
            seeMoreButton.setOnClickListener {
                if (isSeeMoreActive) {
                    isSeeMoreActive = false
                    seeMoreButton.text = "See Less"
                    coachBio.text = coachData.longBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = false
                } else {
                    isSeeMoreActive = true
                    seeMoreButton.text = "See More"
                    coachBio.text = coachData.shortBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = true
                }
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        seeMoreButton.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        coachBio.setTextColor(color)
    }
}
