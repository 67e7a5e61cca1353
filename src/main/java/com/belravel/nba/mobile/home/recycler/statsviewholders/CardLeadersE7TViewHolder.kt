/*
 * Fills a card with one row per leader of a team and shows a title above the rows. When the card
 * carries no team stats yet, bind asks the loader to fetch them for the holder's adapter position
 * and draws nothing. Otherwise bindTeamStatsData sets the analytics label, the title and the rows.
 * Each row uses the style's text colours and loads a circular photo. A tap on a row opens the
 * leader's link or the player screen.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardLeadersE7TViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_leaders_container)
    private val cardStatTitle: TextView = itemView.findViewById(R.id.card_stats_title)

    /**
     * Card.getTeamStatsItem decides the path: with null, the loader is asked for data for this
     * adapter position, and a null loader means no call is made.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        when {
            Card.getTeamStatsItem(card) == null -> loader?.loadDataFor(card, adapterPosition)
            else -> Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
        }
    }

    /**
     * Public, so it can be called with fetched data without going through bind.
     */
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id)
            .apply(::overrideAnalyticsTypeMinor)

        // The title shows only when the card has no header of its own; an empty leaderHeading
        // falls back to "Top Performers".
        when {
            card.hasCardHeader().not() -> teamData.leaderHeading.run {
                cardStatTitle.visibility = View.VISIBLE
                when {
                    this.isNotEmpty() -> cardStatTitle.text = teamData.leaderHeading
                    else -> cardStatTitle.text = "Top Performers"
                }
            }
            else -> cardStatTitle.hide()
        }

        // Holders are reused, so old rows are cleared first; without this a rebind would add rows
        // below those of the last item.
        leadersContainer.removeAllViews()

        teamData.teamLeaders.forEach { data ->
            val leader =
                inflater.inflate(R.layout.card_leaders_e7_player_layout, leadersContainer, false) as ConstraintLayout
            val leaderName = leader.findViewById<TextView>(R.id.card_leader_name)
            val stat1 = leader.findViewById<TextView>(R.id.card_leader_stat1)
            val image = leader.findViewById<ImageView>(R.id.card_leader_image)

            leaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            stat1.setTextColor(card.style.getCardSecondaryTextColor(context))

            // In carousels, reserve the full line count for the name
            if (card.cardType == Card.CardType.Carousel) {
                val maxLines = leaderName.maxLines
                // A maxLines of -1 means no line limit is set, so it is skipped; with maxLines 2,
                // minLines becomes 2 and a one-line name still takes two lines, keeping carousel
                // rows the same height.
                if (maxLines != -1) {
                    leaderName.minLines = maxLines
                }
            }

            leaderName.text = data.name
            stat1.text = data.statLineText
            // The photo loads only for a non-blank URL, trimmed first; otherwise the image view
            // keeps what the row layout gives it.
            if (!data.imageUrl.isNullOrBlank()) {
                Picasso.get().load(data.imageUrl.trim())
                    .transform(ImageViewCircleTransformer())
                    .into(image)
            }

            // A non-blank clickthroughURL goes to YCUrlResolver, and nothing happens if that has
            // no instance; a blank one opens PlayerActivity for the leader's id.
            leader.setOnClickListener {
                data.cardData.clickthroughURL.let { url ->
                    when {
                        url.isNotBlank() -> {
                            YCUrlResolver.get()?.resolveUrl(data.cardData.clickthroughURL, this.context)
                        }
                        else -> {
                            context.startActivity(PlayerActivity.getIntent(context, data.id))
                        }
                    }
                }
            }

            leadersContainer.addView(leader)
        }
    }

    /**
     * Only the title is recoloured here; row colours are set from the card style while binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
