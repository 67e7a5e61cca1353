package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobileapp.R

/**
 * Shows a cheerleader bio with a See More / See Less toggle whose state outlives view recycling
 * through a cache shared by position.
 */
class CardCheerleaderDetailF19LViewHolder(itemView: View,
                                          private val loader: RecyclerViewDataLoader?,
                                          viewHolderCache: ViewHolderCacheProvider?) :
        BaseViewHolder(itemView) {

    private val cardTitle: TextView
    private val cheerLeaderBio: TextView

    private val seeMoreButton:TextView

    /**
     * Defaults to the short bio; bind overwrites it from the cache when the position has a saved
     * state.
     */
    private var isSeeMoreActive = true

    //This is to ensure that when scrolling, if the item has already been viewed once,
    //they will still see the results of their click
    private val bioCardsSeeMoreVisibilityCache :  MutableMap<Int,Boolean>

    init {
        // The toggle cache is required, so a missing one fails at construction instead of at the
        // first bind.
        if(viewHolderCache == null){
            throw IllegalArgumentException("Must provide see more toggle cache")
        }

        cardTitle = itemView.findViewById<TextView>(R.id.card_player_stats_title)
        cheerLeaderBio = itemView.findViewById<TextView>(R.id.card_player_stats_bio)
        seeMoreButton = itemView.findViewById<TextView>(R.id.card_player_stats_see_more_button)

        // Holds a reference to the provider's map rather than a copy, so every holder reads and
        // writes the same entries.
        bioCardsSeeMoreVisibilityCache = viewHolderCache.bioCardsSeeMoreVisibilityCache
    }

    override fun bind(card: ShadowCard) {

        super.updateStyling(card.style)

        //load the cheerleader data if it hasn't been loaded yet, otherwise bind it
        if (Card.getCheerleaderItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCheerleaderItem(card)?.let { bindCheerleaderStatsData(it, card) }
        }
    }

    private fun bindCheerleaderStatsData(cheerleaderData: Cheerleader, card:ShadowCard){

        //build the analytics type minor from the cheerleader info
        val type_minor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                cheerleaderData.id)
        // Analytics for this card are tagged with the cheerleader's id as the minor id.
        overrideAnalyticsTypeMinor(type_minor)

        //set card custom title if not null
        if(card.additionalCardData.containsKey("innerTitle") && !(card.additionalCardData["innerTitle"] as? CharSequence).isNullOrEmpty()) cardTitle.text = card.additionalCardData["innerTitle"] as? CharSequence
        else cardTitle.text = "Biography"


        //uses the state stored in the adapter for this card, if there is one
        if(bioCardsSeeMoreVisibilityCache.containsKey(adapterPosition))isSeeMoreActive=bioCardsSeeMoreVisibilityCache[adapterPosition]!!
        // Without a cache entry this keeps the previous value of isSeeMoreActive, which on a
        // recycled holder may come from a different card.
        if(isSeeMoreActive) { //see more state
            cheerLeaderBio.text = cheerleaderData.shortBio
            seeMoreButton.text = "See More"
        }else{ //see less state
            cheerLeaderBio.text = cheerleaderData.longBio
            seeMoreButton.text = "See Less"
        }

        //hide see more if longBio is null or blank
        seeMoreButton.visibility = View.VISIBLE
        if(cheerleaderData.longBio.isNullOrBlank()) seeMoreButton.hide()
        else seeMoreButton.setOnClickListener {
            // Each tap flips the state and writes it under the current position, so scrolling away
            // and back restores the same bio length.
            if(isSeeMoreActive){ //see more state
                isSeeMoreActive=false
                seeMoreButton.text ="See Less"
                cheerLeaderBio.text = cheerleaderData.longBio
                bioCardsSeeMoreVisibilityCache[adapterPosition] = false //save state to cache
            }else{ //see less state
                isSeeMoreActive=true
                seeMoreButton.text ="See More"
                cheerLeaderBio.text = cheerleaderData.shortBio
                bioCardsSeeMoreVisibilityCache[adapterPosition] = true //save state to cache
            }
        }
    }

    /**
     * The title follows the primary text color, the See More button the tint color and the bio the
     * tertiary color.
     */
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
        cheerLeaderBio.setTextColor(color)
    }
}
