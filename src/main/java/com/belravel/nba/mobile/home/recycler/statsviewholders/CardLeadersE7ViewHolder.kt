/*
 * Fills a game card with the top performers from box-score data, one row per entry in the leaders
 * list. Each row shows either the home or the away leader, whichever has the higher stat value.
 * bind runs the base binding first and then binds rows only when Card.getGameStatsItem returns
 * data. bindStatsCard sets the analytics label with the game id, then the title, then clears and
 * rebuilds the rows. Each row loads a circular photo and gets a click that opens a link or the
 * player screen.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

class CardLeadersE7ViewHolder (
    itemView: View,
    loader: RecyclerViewDataLoader?
) : BaseStatsViewHolder(itemView, loader) {
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_leaders_container)

    /**
     * The base binding runs first; with no game stats item, nothing more is drawn here.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getGameStatsItem(card)?.let { data -> bindStatsCard(data, card) }
    }

    fun bindStatsCard(
        boxScoreData: BoxScoreData,
        card: ShadowCard
    ) {
        // The game id is passed in as the last value of the minor analytics type, which then
        // replaces this holder's own.
        cardView.redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScoreData.gameId)
            .apply(::overrideAnalyticsTypeMinor)

        // The title is set on every bind, with "Top Performers" used when leadersTitle is empty.
        when {
            boxScoreData.leadersTitle.isNotEmpty() -> cardStatTitle.text = boxScoreData.leadersTitle
            else -> cardStatTitle.text = "Top Performers"
        }

        // Clearing is needed because the holder is reused; otherwise rows from an earlier game
        // would stay.
        leadersContainer.removeAllViews()

        // Each entry holds a home and an away leader but gives exactly one row.
        for (leaders in boxScoreData.leaders) {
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
                // A maxLines of -1 means no line limit, so minLines is left alone; with maxLines
                // 2, short names still fill two lines and rows line up in the carousel.
                if (maxLines != -1) {
                    leaderName.minLines = maxLines
                }
            }

            // Show whichever team's leader has the higher stat value
            when {
                // The check is strict, so a tie goes to the away leader: home 25 and away 25 shows
                // away, while home 26 and away 25 shows home.
                leaders.homeLeader.statValue > leaders.awayLeader.statValue -> {
                    leaderName.text = leaders.homeLeader.abbrevName
                    stat1.text = leaders.homeLeader.statLineText
                    // The photo is requested only for a non-blank URL, trimmed before loading.
                    if (!leaders.homeLeader.imageUrl.isNullOrBlank()) {
                        Picasso.get().load(leaders.homeLeader.imageUrl.trim())
                            .transform(ImageViewCircleTransformer())
                            .into(image)
                    }

                    // The click target follows the leader shown: a non-blank clickthroughURL goes
                    // to YCUrlResolver, else PlayerActivity opens for that leader's id.
                    leader.setOnClickListener {
                        leaders.homeLeader.cardData.clickthroughURL.let { url ->
                            when {
                                url.isNotBlank() -> {
                                    YCUrlResolver.get()?.resolveUrl(leaders.homeLeader.cardData.clickthroughURL, this.context)
                                }
                                else -> {
                                    context.startActivity(PlayerActivity.getIntent(context, leaders.homeLeader.id))
                                }
                            }
                        }
                    }
                }
                else -> {
                    leaderName.text = leaders.awayLeader.abbrevName
                    stat1.text = leaders.awayLeader.statLineText
                    if (!leaders.awayLeader.imageUrl.isNullOrBlank()) {
                        Picasso.get().load(leaders.awayLeader.imageUrl.trim())
                            .transform(ImageViewCircleTransformer())
                            .into(image)
                    }

                    leader.setOnClickListener {
                        leaders.awayLeader.cardData.clickthroughURL.let { url ->
                            when {
                                url.isNotBlank() -> {
                                    YCUrlResolver.get()
                                        ?.resolveUrl(leaders.awayLeader.cardData.clickthroughURL, this.context)
                                }
                                else -> {
                                    context.startActivity(PlayerActivity.getIntent(context, leaders.awayLeader.id))
                                }
                            }
                        }
                    }
                }
            }

            leadersContainer.addView(leader)
        }
    }

    /**
     * Only the title takes this colour; row text colours come from the card style during binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
