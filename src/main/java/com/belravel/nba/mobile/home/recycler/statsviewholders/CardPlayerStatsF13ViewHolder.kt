/*
 * Binds a player stats card in a recycler list, where two labels toggle between a career bar graph
 * and a season bar graph. bind either asks the loader to fetch data when the card has no player
 * stats yet, or passes the data to bindPlayerStatsData, which sets the sponsor logo, analytics,
 * header, labels and both graphs. The toggle choice is stored per adapter position in a map from
 * the view holder cache, with 1 meaning career and 0 meaning season, so a recycled holder can
 * restore the choice made earlier. showDefaultStats and the click listeners both write to that map
 * and restyle the labels through updateSelectorBackground.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.RedesignedVerticalBarStatView
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobileapp.R

/**
 * The loader may be null, in which case a card without data is never requested; the cache must not
 * be null.
 */
class CardPlayerStatsF13ViewHolder(
    itemView: View,
    val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?
) : BaseStatsViewHolder(itemView, loader) {

    private val careerStatsContainer: RedesignedVerticalBarStatView = itemView.findViewById(R.id.card_player_stats_career_bar_stat_view)
    private val seasonStatsContainer: RedesignedVerticalBarStatView = itemView.findViewById(R.id.card_player_stats_season_bar_stat_view)
    private val careerStatsSelector: TextView = itemView.findViewById(R.id.card_player_stats_career_stats_selector)
    private val seasonStatsSelector: TextView = itemView.findViewById(R.id.card_player_stats_season_stats_selector)
    /**
     * This is the map object held by the cache provider, keyed by adapter position, so its entries
     * outlive this holder and are seen by other holders sharing that provider.
     */
    private val statsSelectorToggleCache: MutableMap<Int, Int>
    private val cardHeader: TextView = itemView.findViewById(R.id.card_stats_title)

    init {
        // Construction fails here rather than later, because the selector map has no fallback.
        if (viewHolderCache == null) {
            throw IllegalArgumentException("Must provide team toggle cache")
        } else {
            statsSelectorToggleCache = viewHolderCache.f13StatsSelectionCache
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

    override fun bind(card: ShadowCard) {
        val style = card.getStyle()
        this.updateStyling(style)

        // When stats are missing, only a load request is made for this position and the views keep
        // whatever they showed before.
        if (Card.getPlayerStatsItem(card) == null) {
            this.loader?.loadDataFor(card, this.getAdapterPosition())
        } else {
            val playerData: PlayerData? = Card.getPlayerStatsItem(card)
            if (playerData != null) {
                this.bindPlayerStatsData(playerData, card)
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        // The sponsor image view is optional; a URL that trims to empty, such as "  ", hides it
        // instead of loading.
        cardStatsSponsorImage?.let { sponsorImage ->
            val sponsorLogoUrl = card.getStyle().sponsorLogoUrl.trim()
            if (sponsorLogoUrl.isNotEmpty()) {
                Picasso.get().load(sponsorLogoUrl).into(sponsorImage)
                sponsorImage.show()
            } else {
                sponsorImage.hide()
            }
        }

        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.getContentType(),
            card.getAnalyticsId(),
            card.carouselPosition,
            playerData.id
        ).let {
            this.overrideAnalyticsTypeMinor(it)
        }

        // The stats title is shown only when the card has no header of its own, and falls back to
        // "STATS" when the career graph title is empty.
        if (!card.hasCardHeader()) {
            cardHeader.show()
            if (playerData.careerBarGraphData.cardTitle.length > 0) {
                cardHeader.setText(playerData.careerBarGraphData.cardTitle)
            } else {
                cardHeader.setText("STATS")
            }
        } else {
            cardHeader.hide()
        }

        // A position with no stored choice starts on career (1); showDefaultStats then records the
        // choice, so every bound position ends up with an entry.
        if (this.statsSelectorToggleCache.containsKey(this.getAdapterPosition())) {
            showDefaultStats(card.getStyle(), this.statsSelectorToggleCache.getValue(this.getAdapterPosition()))
        } else {
            showDefaultStats(card.getStyle(), 1)
        }

        this.careerStatsSelector.setText(playerData.careerBarGraphData.heading)
        this.seasonStatsSelector.setText(playerData.seasonBarGraphData.heading)
        // The listeners are set again on each bind so that they capture the current card's style.
        handleTeamSelection(card.getStyle())

        this.careerStatsContainer.setData(
            playerData.careerBarGraphData, RedesignedVerticalBarStatView.Type.PLAYER_CAREER,
            card.getStyle().getCardPrimaryTintColor(context),
            card.getStyle().getCardSecondaryTextColor(context)
        )
        this.seasonStatsContainer.setData(
            playerData.seasonBarGraphData,
            RedesignedVerticalBarStatView.Type.PLAYER_SEASON,
            card.getStyle().getCardPrimaryTintColor(context),
            card.getStyle().getCardSecondaryTextColor(context)
        )
    }

    fun handleTeamSelection(style: Style) {
        this.careerStatsSelector.setOnClickListener {
            this.seasonStatsContainer.hide()
            this.careerStatsContainer.show()
            updateSelectorBackground(style, true)
            // The position is read when the click happens, not at bind time, so the choice is
            // stored under wherever the holder currently sits.
            this.statsSelectorToggleCache[this.adapterPosition] = 1
        }

        this.seasonStatsSelector.setOnClickListener {
            this.careerStatsContainer.hide()
            this.seasonStatsContainer.show()
            updateSelectorBackground(style, false)
            this.statsSelectorToggleCache[this.adapterPosition] = 0
        }
    }

    // Cached selection: 1 shows career stats, anything else shows season stats
    fun showDefaultStats(style: Style, isCareer: Int) {
        // Any value other than 1 is stored back as 0, so the map only ever holds 0 or 1 after this
        // call.
        if (isCareer == 1) {
            this.careerStatsContainer.show()
            this.seasonStatsContainer.hide()
            updateSelectorBackground(style, true)
            this.statsSelectorToggleCache[this.adapterPosition] = 1
        } else {
            this.seasonStatsContainer.show()
            this.careerStatsContainer.hide()
            updateSelectorBackground(style, false)
            this.statsSelectorToggleCache[this.adapterPosition] = 0
        }
    }

    /**
     * isHomeSelected true gives the career label the filled tint look and the season label the
     * plain card look; false swaps them. Both labels are rebuilt with fresh drawables on each
     * call.
     */
    fun updateSelectorBackground(style: Style, isHomeSelected: Boolean) {
        var homeBackground = GradientDrawable()
        // 0 is GradientDrawable.RECTANGLE, so the corner radii below take effect.
        homeBackground.shape = 0
        val radius = UiUtils.dpToPixels(5)
        var awayBackground = GradientDrawable()
        awayBackground.shape = 0
        if (isHomeSelected) {
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so this rounds only the left corners by 5dp, making the career label the left half
            // of a joined control.
            homeBackground.cornerRadii = floatArrayOf(radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f, radius.toFloat(), radius.toFloat())
            homeBackground.setColor(style.getCardPrimaryTintColor(context))
            homeBackground.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            this.careerStatsSelector.setBackground(homeBackground)
            this.careerStatsSelector.setTextColor(style.getCardPrimaryTintTextColor(context))

            // The season label rounds only its right corners, closing the right side of the joined
            // control.
            awayBackground.cornerRadii = floatArrayOf(0f, 0f, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), 0f, 0f)
            awayBackground.setColor(style.getCardBGColor(context))
            awayBackground.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            this.seasonStatsSelector.setBackground(awayBackground)
            this.seasonStatsSelector.setTextColor(style.getCardPrimaryTextColor(context))
        } else {
            homeBackground.cornerRadii = floatArrayOf(radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f, radius.toFloat(), radius.toFloat())
            homeBackground.setColor(style.getCardPrimaryTintColor(context))
            homeBackground.setColor(style.getCardBGColor(context))
            homeBackground.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            this.careerStatsSelector.setBackground(homeBackground)
            this.careerStatsSelector.setTextColor(style.getCardPrimaryTextColor(context))

            // The selected season label gets the tint fill and a matching tint stroke, so its
            // border blends into the fill.
            awayBackground.cornerRadii = floatArrayOf(0f, 0f, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), 0f, 0f)
            awayBackground.setColor(style.getCardPrimaryTintColor(context))
            awayBackground.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            this.seasonStatsSelector.setBackground(awayBackground)
            this.seasonStatsSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
        }
    }
}
