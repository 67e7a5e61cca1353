/*
 * Binds a game's box score to a recycler card that lists each team's five starters, with two
 * selector tabs that switch between the home and away lineups. bind pulls the box score from the
 * card and hands it to bindStatsCard, which fills both lineups or shows a no-info panel, restores
 * or picks the selected team, sets the title and attaches the tab listeners. The selected team for
 * each adapter position lives in a map taken from the view holder cache provider, so a choice made
 * by tapping a tab is read back when a holder is bound again at that position. The isInfoAvailable
 * flag, set during each bind, decides whether a tab change toggles the lineup containers or only
 * restyles the tabs.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

import java.util.ArrayList

/**
 * Needs a non-null viewHolderCache: construction throws IllegalArgumentException when it, or its
 * g50teamSelectionCache, is null, because the team selection map can only come from there.
 */
class CardStarting5G50ViewHolder(itemView: View, loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?) : BaseStatsViewHolder(itemView, loader) {

    /**
     * Each view is looked up once, when the holder is created; the layout must contain every one
     * of these ids (five image, name and position triples per team), or assigning the lookup to
     * these non-null fields fails at construction.
     */
    private val homeTeamContainer: ViewGroup = itemView.findViewById(R.id.card_starting_5_home_team_container)
    private val awayTeamContainer: ViewGroup = itemView.findViewById(R.id.card_starting_5_away_team_container)
    private val homeTeamSelector: TextView = itemView.findViewById(R.id.card_starting_5_home_team_selector)
    private val awayTeamSelector: TextView = itemView.findViewById(R.id.card_starting_5_away_team_selector)
    private val homeTeamPlayer1Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_1)
    private val homeTeamPlayer1Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_1_name)
    private val homeTeamPlayer1Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_1_pos)
    private val homeTeamPlayer2Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_2)
    private val homeTeamPlayer2Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_2_name)
    private val homeTeamPlayer2Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_2_pos)
    private val homeTeamPlayer3Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_3)
    private val homeTeamPlayer3Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_3_name)
    private val homeTeamPlayer3Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_3_pos)
    private val homeTeamPlayer4Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_4)
    private val homeTeamPlayer4Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_4_name)
    private val homeTeamPlayer4Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_4_pos)
    private val homeTeamPlayer5Image: ImageView = itemView.findViewById(R.id.card_starting_5_home_team_player_5)
    private val homeTeamPlayer5Name: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_5_name)
    private val homeTeamPlayer5Pos: TextView = itemView.findViewById(R.id.card_starting_5_home_team_player_5_pos)
    private val awayTeamPlayer1Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_1)
    private val awayTeamPlayer1Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_1_name)
    private val awayTeamPlayer1Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_1_pos)
    private val awayTeamPlayer2Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_2)
    private val awayTeamPlayer2Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_2_name)
    private val awayTeamPlayer2Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_2_pos)
    private val awayTeamPlayer3Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_3)
    private val awayTeamPlayer3Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_3_name)
    private val awayTeamPlayer3Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_3_pos)
    private val awayTeamPlayer4Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_4)
    private val awayTeamPlayer4Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_4_name)
    private val awayTeamPlayer4Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_4_pos)
    private val awayTeamPlayer5Image: ImageView = itemView.findViewById(R.id.card_starting_5_away_team_player_5)
    private val awayTeamPlayer5Name: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_5_name)
    private val awayTeamPlayer5Pos: TextView = itemView.findViewById(R.id.card_starting_5_away_team_player_5_pos)
    /**
     * Shown in place of both team containers when either team has no starters.
     */
    private val noInfoContainer: ViewGroup = itemView.findViewById(R.id.card_starting_5_no_info_container)
    private val noInfoText: TextView = itemView.findViewById(R.id.card_starting_5_no_info_text)

    // Adapter position -> selected team (1 = home, 0 = away)
    private val teamSelectorToggleCache: MutableMap<Int, Int> =
        viewHolderCache?.g50teamSelectionCache ?: throw IllegalArgumentException("Must provide team toggle cache")

    /**
     * True only after a bind that found starters for both teams; while false, tab taps and
     * showSelectedTeamStats leave both containers hidden and only restyle the tabs.
     */
    private var isInfoAvailable: Boolean = false

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val boxScore: BoxScoreData? = Card.getGameStatsItem(card)
        // When the card yields no box score, only super.bind runs and nothing else in this holder
        // is touched.
        if (boxScore != null) bindStatsCard(boxScore, card)
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // The minor analytics type is rebuilt on every bind from the card's content type,
        // analytics id and carousel position plus the box score's game id.
        overrideAnalyticsTypeMinor(
            cardView.getRedesignAnalyticsReporter()
                .buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    boxScore.gameId
                )
        )

        //Case when starters are not available for one of the teams
        if (boxScore.awayTeamStarters.size <= 0 || boxScore.homeTeamStarters.size <= 0) {
            // Either list being empty is enough to hide both lineups; the flag is set here, before
            // the selection step below, because showSelectedTeamStats reads it to decide whether
            // to show a container.
            awayTeamContainer.hide()
            homeTeamContainer.hide()
            noInfoContainer.show()
            isInfoAvailable = false
        } else {
            // Both lists are non-empty here but may still hold fewer than five players; the
            // populate methods stop at the first missing index and log instead of throwing.
            populateAwayTeamInfo(boxScore.awayTeamStarters)
            populateHomeTeamInfo(boxScore.homeTeamStarters)
            noInfoContainer.hide()
            isInfoAvailable = true
        }

        // With no stored choice for this position, the team comes from boxScore.isHome: for
        // example, position 4 with isHome true calls showSelectedTeamStats(1), which shows the
        // home lineup and stores 4 -> 1; if the user then taps the away tab the map holds 4 -> 0,
        // and the next bind at 4 reopens the away lineup.
        if (!teamSelectorToggleCache.containsKey(adapterPosition)) {
            if (boxScore.isHome) {
                showSelectedTeamStats(1, card.style)
            } else {
                showSelectedTeamStats(0, card.style)
            }
        } else {
            val value: Int = teamSelectorToggleCache.getValue(adapterPosition)
            showSelectedTeamStats(value, card.style)
        }

        // Tab labels come from the team names; the styling step above changes only the tabs'
        // background and text color, not their text.
        homeTeamSelector.text = boxScore.homeTeam.name
        awayTeamSelector.text = boxScore.awayTeam.name

        // When the card has its own header, the stat title is hidden; a card without one shows it
        // again.
        if (card.hasCardHeader()) {
            cardStatTitle.hide()
        } else {
            cardStatTitle.show()
            // An empty startersHeader falls back to the fixed "STARTING 5" title.
            if (boxScore.startersHeader.isNotEmpty()) {
                cardStatTitle.text = boxScore.startersHeader
            } else {
                cardStatTitle.text = "STARTING 5"
            }
        }

        // Listeners are attached again on every bind so that they use the current card's style.
        handleTeamSelection(card.style)
    }

    /**
     * Fills the five away slots in list order, index 0 into slot 1 through index 4 into slot 5;
     * players past the fifth are ignored. Each slot gets short name and position text, an image
     * loaded through Picasso only when the URL is not empty, and a tap handler.
     */
    fun populateAwayTeamInfo(players: ArrayList<StatisticsPlayer>) {
        try {
            awayTeamPlayer1Name.text = players[0].shortName
            awayTeamPlayer1Pos.text = players[0].position
            if (players.get(0).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[0].imageUrl).into(awayTeamPlayer1Image)
            }
            // The lambda reads players[0] when tapped, from the list passed at bind time: a
            // non-blank clickthrough URL goes to YCUrlResolver (skipped if get() returns null),
            // otherwise PlayerActivity is started with the player's id.
            awayTeamPlayer1Image.setOnClickListener { v: View? ->
                if (!players[0].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[0].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[0].id))
                }
            }
            awayTeamPlayer2Name.text = players[1].shortName
            awayTeamPlayer2Pos.text = players[1].position
            if (players.get(1).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[1].imageUrl).into(awayTeamPlayer2Image)
            }
            awayTeamPlayer2Image.setOnClickListener { v: View? ->
                if (!players[1].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[1].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[1].id))
                }
            }
            awayTeamPlayer3Name.text = players[2].shortName
            awayTeamPlayer3Pos.text = players[2].position
            if (players.get(2).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[2].imageUrl).into(awayTeamPlayer3Image)
            }
            awayTeamPlayer3Image.setOnClickListener { v: View? ->
                if (!players[2].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[2].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[2].id))
                }
            }
            awayTeamPlayer4Name.text = players[3].shortName
            awayTeamPlayer4Pos.text = players[3].position
            if (players.get(3).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[3].imageUrl).into(awayTeamPlayer4Image)
            }
            awayTeamPlayer4Image.setOnClickListener { v: View? ->
                if (!players[3].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[3].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[3].id))
                }
            }
            awayTeamPlayer5Name.text = players[4].shortName
            awayTeamPlayer5Pos.text = players[4].position
            if (players.get(4).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[4].imageUrl).into(awayTeamPlayer5Image)
            }
            awayTeamPlayer5Image.setOnClickListener { v: View? ->
                if (!players[4].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[4].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[4].id))
                }
            }
        } catch (ignored: IndexOutOfBoundsException) {
            // Reached when fewer than five players are present; with three players, for example,
            // slots 1 to 3 are filled and the read of players[3] throws, so the exception is
            // logged and swallowed and slots 4 and 5 are not updated by this bind.
            DLog.e("Card Staring 5", "Not enough players")
        }
    }

    /**
     * Same steps as populateAwayTeamInfo, applied to the five home slots.
     */
    fun populateHomeTeamInfo(players: ArrayList<StatisticsPlayer>) {
        try {
            homeTeamPlayer1Name.text = players[0].shortName
            homeTeamPlayer1Pos.text = players[0].position
            if (players.get(0).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[0].imageUrl).into(homeTeamPlayer1Image)
            }
            homeTeamPlayer1Image.setOnClickListener { v: View? ->
                if (!players[0].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[0].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[0].id))
                }
            }
            homeTeamPlayer2Name.text = players[1].shortName
            homeTeamPlayer2Pos.text = players[1].position
            if (players.get(1).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[1].imageUrl).into(homeTeamPlayer2Image)
            }
            homeTeamPlayer2Image.setOnClickListener { v: View? ->
                if (!players[1].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[1].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[1].id))
                }
            }
            homeTeamPlayer3Name.text = players[2].shortName
            homeTeamPlayer3Pos.text = players[2].position
            if (players.get(2).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[2].imageUrl).into(homeTeamPlayer3Image)
            }
            homeTeamPlayer3Image.setOnClickListener { v: View? ->
                if (!players[2].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[2].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[2].id))
                }
            }
            homeTeamPlayer4Name.text = players[3].shortName
            homeTeamPlayer4Pos.text = players[3].position
            if (players.get(3).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[3].imageUrl).into(homeTeamPlayer4Image)
            }
            homeTeamPlayer4Image.setOnClickListener { v: View? ->
                if (!players[3].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[3].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[3].id))
                }
            }
            homeTeamPlayer5Name.text = players[4].shortName
            homeTeamPlayer5Pos.text = players[4].position
            if (players.get(4).imageUrl.isNotEmpty()) {
                Picasso.get().load(players[4].imageUrl).into(homeTeamPlayer5Image)
            }
            homeTeamPlayer5Image.setOnClickListener { v: View? ->
                if (!players[4].cardData.clickthroughURL.isBlank()) {
                    YCUrlResolver.get()?.resolveUrl(
                        players[4].cardData.clickthroughURL, context
                    )
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, players[4].id))
                }
            }
        } catch (ignored: IndexOutOfBoundsException) {
            // As in the away method, a short list stops filling at the first missing index and is
            // only logged.
            DLog.e("Card Staring 5", "Not enough players")
        }
    }

    /**
     * Each tab tap sets the same three things as showSelectedTeamStats: container visibility when
     * info exists, tab styling, and the stored choice. The stored key is adapterPosition as read
     * at tap time, not at bind time.
     */
    fun handleTeamSelection(style: Style) {
        homeTeamSelector.setOnClickListener {
            if (isInfoAvailable) {
                awayTeamContainer.hide()
                homeTeamContainer.show()
            }
            updateSelectorBackground(style, true)
            // Writing 1 here is what the next bind at this position reads back to reopen the home
            // lineup.
            teamSelectorToggleCache[adapterPosition] = 1
        }
        awayTeamSelector.setOnClickListener {
            if (isInfoAvailable) {
                homeTeamContainer.hide()
                awayTeamContainer.show()
            }
            updateSelectorBackground(style, false)
            teamSelectorToggleCache[adapterPosition] = 0
        }
    }

    /**
     * Applies a selection code: 0 shows the away lineup and 1 the home lineup; any other value
     * changes nothing. It stores the code again even when the code came from the map, which leaves
     * that entry as it was.
     */
    fun showSelectedTeamStats(selectedTeam: Int, style: Style) {
        when (selectedTeam) {
            0 -> {
                if (isInfoAvailable) {
                    awayTeamContainer.show()
                    homeTeamContainer.hide()
                }
                updateSelectorBackground(style, false)
                teamSelectorToggleCache[adapterPosition] = 0
            }
            1 -> {
                if (isInfoAvailable) {
                    homeTeamContainer.show()
                    awayTeamContainer.hide()
                }
                updateSelectorBackground(style, true)
                teamSelectorToggleCache[adapterPosition] = 1
            }
        }
    }

    /**
     * Builds two fresh rectangle drawables on each call and gives one to each tab: the chosen tab
     * gets the card's primary tint as fill and as its 2 dp stroke, with the tint text color, while
     * the other gets the card background fill, a border-colored stroke and the primary text color.
     */
    fun updateSelectorBackground(style: Style, isHomeSelected: Boolean) {
        val selectedTeamShape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
        }
        val unselectedShape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
        }
        if (isHomeSelected) {
            selectedTeamShape.setColor(style.getCardPrimaryTintColor(context))
            selectedTeamShape.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            homeTeamSelector.background = selectedTeamShape
            homeTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))

            unselectedShape.setColor(style.getCardBGColor(context))
            unselectedShape.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            awayTeamSelector.background = unselectedShape
            awayTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))
        } else {
            // In this branch the drawable named selectedTeamShape carries the unselected styling
            // and goes on the home tab, while unselectedShape carries the tint and goes on the
            // away tab; each drawable is tied to a fixed tab, whatever its name.
            selectedTeamShape.setColor(style.getCardBGColor(context))
            selectedTeamShape.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            homeTeamSelector.background = selectedTeamShape
            homeTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))

            unselectedShape.setColor(style.getCardPrimaryTintColor(context))
            unselectedShape.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            awayTeamSelector.background = unselectedShape
            awayTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
        }
    }

    /**
     * Recolors the title, all ten name labels, all ten position labels and the no-info text; the
     * two tabs are left out because updateSelectorBackground sets their text colors from the
     * style.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
        homeTeamPlayer1Name.setTextColor(color)
        homeTeamPlayer2Name.setTextColor(color)
        homeTeamPlayer3Name.setTextColor(color)
        homeTeamPlayer4Name.setTextColor(color)
        homeTeamPlayer5Name.setTextColor(color)
        homeTeamPlayer1Pos.setTextColor(color)
        homeTeamPlayer2Pos.setTextColor(color)
        homeTeamPlayer3Pos.setTextColor(color)
        homeTeamPlayer4Pos.setTextColor(color)
        homeTeamPlayer5Pos.setTextColor(color)
        awayTeamPlayer1Name.setTextColor(color)
        awayTeamPlayer2Name.setTextColor(color)
        awayTeamPlayer3Name.setTextColor(color)
        awayTeamPlayer4Name.setTextColor(color)
        awayTeamPlayer5Name.setTextColor(color)
        awayTeamPlayer1Pos.setTextColor(color)
        awayTeamPlayer2Pos.setTextColor(color)
        awayTeamPlayer3Pos.setTextColor(color)
        awayTeamPlayer4Pos.setTextColor(color)
        awayTeamPlayer5Pos.setTextColor(color)
        noInfoText.setTextColor(color)
    }
}
