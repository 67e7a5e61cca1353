/*
 * Fills a stats card that shows the away and home team's top scorer side by side, each with a
 * photo, name, number and position, plus five label and value stat pairs. Binding starts in bind,
 * which runs the base binding and then, only when the card yields a game stats item, copies that
 * box score's topScorers into the cached views and sets the analytics type and tap targets. The
 * overridden color and background methods restyle the same cached views and change only colors,
 * never text. All views are looked up once, when the holder is constructed, and reused across
 * binds.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.util.LeaderGraphStatValue
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * The item view must contain every id looked up below, because each findViewById result is stored
 * in a non-null Kotlin type and a missing view fails at construction.
 */
class CardStatsE6ViewHolder(itemView: View, loader: RecyclerViewDataLoader) :
    BaseStatsViewHolder(itemView, loader) {

    private val awayLeaderImage: ImageView = itemView.findViewById(R.id.card_away_leader_image)
    private val awayLeaderName: TextView = itemView.findViewById(R.id.card_away_leader_name)
    private val awayLeaderInfo: TextView = itemView.findViewById(R.id.card_away_leader_info)
    /**
     * The zero-based stat fields map to one-based layout ids, so stat0 binds to the stat1 views
     * and stat4 to the stat5 views; the home side uses the same offset.
     */
    private val awayLeaderStat0Label: TextView = itemView.findViewById(R.id.card_away_leader_stat1_label)
    private val awayLeaderStat0Value: TextView = itemView.findViewById(R.id.card_away_leader_stat1_value)
    private val awayLeaderStat1Label: TextView = itemView.findViewById(R.id.card_away_leader_stat2_label)
    private val awayLeaderStat1Value: TextView = itemView.findViewById(R.id.card_away_leader_stat2_value)
    private val awayLeaderStat2Label: TextView = itemView.findViewById(R.id.card_away_leader_stat3_label)
    private val awayLeaderStat2Value: TextView = itemView.findViewById(R.id.card_away_leader_stat3_value)
    private val awayLeaderStat3Label: TextView = itemView.findViewById(R.id.card_away_leader_stat4_label)
    private val awayLeaderStat3Value: TextView = itemView.findViewById(R.id.card_away_leader_stat4_value)
    private val awayLeaderStat4Label: TextView = itemView.findViewById(R.id.card_away_leader_stat5_label)
    private val awayLeaderStat4Value: TextView = itemView.findViewById(R.id.card_away_leader_stat5_value)
    /**
     * Found as a ConstraintLayout but kept as a ViewGroup; it is the tap target that opens the
     * away leader's link or player page.
     */
    private val awayLeaderContainer: ViewGroup = itemView.findViewById<ConstraintLayout>(R.id.card_away_leader_container)
    private val homeLeaderImage: ImageView = itemView.findViewById(R.id.card_home_leader_image)
    private val homeLeaderName: TextView = itemView.findViewById(R.id.card_home_leader_name)
    private val homeLeaderInfo: TextView = itemView.findViewById(R.id.card_home_leader_info)
    private val homeLeaderStat0Label: TextView = itemView.findViewById(R.id.card_home_leader_stat1_label)
    private val homeLeaderStat0Value: TextView = itemView.findViewById(R.id.card_home_leader_stat1_value)
    private val homeLeaderStat1Label: TextView = itemView.findViewById(R.id.card_home_leader_stat2_label)
    private val homeLeaderStat1Value: TextView = itemView.findViewById(R.id.card_home_leader_stat2_value)
    private val homeLeaderStat2Label: TextView = itemView.findViewById(R.id.card_home_leader_stat3_label)
    private val homeLeaderStat2Value: TextView = itemView.findViewById(R.id.card_home_leader_stat3_value)
    private val homeLeaderStat3Label: TextView = itemView.findViewById(R.id.card_home_leader_stat4_label)
    private val homeLeaderStat3Value: TextView = itemView.findViewById(R.id.card_home_leader_stat4_value)
    private val homeLeaderStat4Label: TextView = itemView.findViewById(R.id.card_home_leader_stat5_label)
    private val homeLeaderStat4Value: TextView = itemView.findViewById(R.id.card_home_leader_stat5_value)
    private val homeLeaderContainer: ViewGroup = itemView.findViewById<ConstraintLayout>(R.id.card_home_leader_container)
    /**
     * Recolored with the card border color whenever the background or the background image is
     * updated.
     */
    private val leaderSeparator: View = itemView.findViewById(R.id.card_stats_leader_separator)

    /**
     * The base binding runs first; if no game stats item comes back for the card, the leader
     * views, title and click listeners keep what an earlier bind set.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    /**
     * Reads every displayed value from boxScore.topScorers, and uses the card only for analytics
     * fields and its header state.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        val topScorers: LeaderGraphStatValue = boxScore.topScorers
        // Builds the minor analytics type from the card's content type, analytics id and carousel
        // position plus the game id, then passes it to overrideAnalyticsTypeMinor.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            boxScore.gameId
        ).let {
            overrideAnalyticsTypeMinor(it)
        }

        // A card with its own header hides the stat title; otherwise the title is made visible
        // again, which matters for a reused holder, and falls back to the fixed text when the feed
        // title is blank or whitespace.
        if (card.hasCardHeader()) {
            cardStatTitle.hide()
        } else {
            cardStatTitle.visibility = View.VISIBLE
            if (topScorers.title.isNotBlank()) {
                cardStatTitle.text = topScorers.title
            } else {
                cardStatTitle.text = "TOP SCORERS"
            }
        }

        // A blank URL skips the load, so this bind leaves the image view as it was; a non-blank
        // URL is loaded through Picasso and cropped to a circle.
        if (topScorers.awayLeader.imageUrl.isNotBlank()) {
            Picasso.get().load(topScorers.awayLeader.imageUrl)
                .transform(ImageViewCircleTransformer())
                .into(awayLeaderImage)
        }
        awayLeaderName.text = topScorers.awayLeader.name
        // Joins number and position as "#number position", so number 23 and position SF give "#23
        // SF".
        awayLeaderInfo.text = "#${topScorers.awayLeader.number} ${topScorers.awayLeader.position}"
        awayLeaderStat0Label.text = topScorers.awayLeader.stat0Label
        awayLeaderStat0Value.text = topScorers.awayLeader.stat0Text
        awayLeaderStat1Label.text = topScorers.awayLeader.stat1Label
        awayLeaderStat1Value.text = topScorers.awayLeader.stat1Text
        awayLeaderStat2Label.text = topScorers.awayLeader.stat2Label
        awayLeaderStat2Value.text = topScorers.awayLeader.stat2Text
        awayLeaderStat3Label.text = topScorers.awayLeader.stat3Label
        awayLeaderStat3Value.text = topScorers.awayLeader.stat3Text
        awayLeaderStat4Label.text = topScorers.awayLeader.stat4Label
        awayLeaderStat4Value.text = topScorers.awayLeader.stat4Text
        // The listener captures this bind's topScorers, and a later bind replaces it; a non-blank
        // clickthrough URL wins over the player page, and if YCUrlResolver.get() returns null the
        // tap does nothing.
        awayLeaderContainer.setOnClickListener {
            if (topScorers.awayLeader.cardData.clickthroughURL.isNotBlank()) {
                YCUrlResolver.get()?.resolveUrl(topScorers.awayLeader.cardData.clickthroughURL, context)
            } else {
                context.startActivity(PlayerActivity.getIntent(context, topScorers.awayLeader.id))
            }
        }

        if (topScorers.homeLeader.imageUrl.isNotBlank()) {
            Picasso.get().load(topScorers.homeLeader.imageUrl)
                .transform(ImageViewCircleTransformer())
                .into(homeLeaderImage)
        }
        homeLeaderName.text = topScorers.homeLeader.name
        homeLeaderInfo.text = "#${topScorers.homeLeader.number} ${topScorers.homeLeader.position}"
        homeLeaderStat0Label.text = topScorers.homeLeader.stat0Label
        homeLeaderStat0Value.text = topScorers.homeLeader.stat0Text
        homeLeaderStat1Label.text = topScorers.homeLeader.stat1Label
        homeLeaderStat1Value.text = topScorers.homeLeader.stat1Text
        homeLeaderStat2Label.text = topScorers.homeLeader.stat2Label
        homeLeaderStat2Value.text = topScorers.homeLeader.stat2Text
        homeLeaderStat3Label.text = topScorers.homeLeader.stat3Label
        homeLeaderStat3Value.text = topScorers.homeLeader.stat3Text
        homeLeaderStat4Label.text = topScorers.homeLeader.stat4Label
        homeLeaderStat4Value.text = topScorers.homeLeader.stat4Text

        // Same rule as the away container, using the home leader's URL and id.
        homeLeaderContainer.setOnClickListener {
            if (topScorers.homeLeader.cardData.clickthroughURL.isNotBlank()) {
                YCUrlResolver.get()?.resolveUrl(topScorers.homeLeader.cardData.clickthroughURL, context)
            } else {
                context.startActivity(PlayerActivity.getIntent(context, topScorers.homeLeader.id))
            }
        }
    }

    /**
     * The secondary text color applies only to the two number-and-position lines.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        awayLeaderInfo.setTextColor(color)
        homeLeaderInfo.setTextColor(color)
    }

    /**
     * The primary tint recolors the leader names, which the primary text color leaves alone.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        awayLeaderName.setTextColor(color)
        homeLeaderName.setTextColor(color)
    }

    /**
     * Covers the title and all five label and value pairs on each side; names and info lines are
     * colored by the tint and secondary methods instead.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
        awayLeaderStat0Value.setTextColor(color)
        awayLeaderStat0Label.setTextColor(color)
        awayLeaderStat1Value.setTextColor(color)
        awayLeaderStat1Label.setTextColor(color)
        awayLeaderStat2Value.setTextColor(color)
        awayLeaderStat2Label.setTextColor(color)
        awayLeaderStat3Value.setTextColor(color)
        awayLeaderStat3Label.setTextColor(color)
        awayLeaderStat4Value.setTextColor(color)
        awayLeaderStat4Label.setTextColor(color)
        homeLeaderStat0Value.setTextColor(color)
        homeLeaderStat0Label.setTextColor(color)
        homeLeaderStat1Value.setTextColor(color)
        homeLeaderStat1Label.setTextColor(color)
        homeLeaderStat2Value.setTextColor(color)
        homeLeaderStat2Label.setTextColor(color)
        homeLeaderStat3Value.setTextColor(color)
        homeLeaderStat3Label.setTextColor(color)
        homeLeaderStat4Value.setTextColor(color)
        homeLeaderStat4Label.setTextColor(color)
    }

    /**
     * The base update runs first, then the separator takes the border color so it matches the card
     * edge.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        leaderSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Same separator rule as a plain background update, so both paths leave the separator in the
     * border color.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        leaderSeparator.setBackgroundColor(cardBorderColor)
    }
}
