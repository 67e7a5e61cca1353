/*
 * Shows the player stats tables for one game card, with a toggle between the home and away teams.
 * bind either asks the loader for missing data or hands the stats to bindStatsCard. bindStatsCard
 * wires the toggle, picks the visible team, clears both containers and rebuilds them with
 * populateStatsViews. Each stats group becomes a fixed player-name column next to a horizontally
 * scrolling block of stat columns. teamSelectorToggleCache is shared across binds and keyed by
 * adapter position, with 1 for home and 0 for away, so a user's choice is restored when the holder
 * is rebound.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.common.android.activity.YCBaseViewController
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils.dpToPixels
import com.belravel.common.android.util.DataContainer
import com.belravel.common.android.util.tablet.SortStat
import com.belravel.common.android.util.tablet.StatsGroup
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.data.PlayerSeasonStats
import com.belravel.nba.mobileapp.R

/**
 * Construction fails unless a cache provider with a team-selection map is supplied, so every
 * instance has somewhere to store the toggle state.
 */
class CardStatsF22ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?): BaseViewHolder(itemView) {
    private val homeStatsContainer = itemView.findViewById(R.id.card_home_team_stats_container) as ViewGroup
    private val awayStatsContainer = itemView.findViewById(R.id.card_away_team_stats_container) as ViewGroup
    private val homeTeamSelector = itemView.findViewById(R.id.card_stats_f22_home_team_selector) as TextView
    private val awayTeamSelector = itemView.findViewById(R.id.card_stats_f22_away_team_selector) as TextView
    /**
     * Throws IllegalArgumentException when viewHolderCache is null or its f22teamSelectionCache is
     * null. The map is written by both selector clicks and showSelectedTeamStats, and read in
     * bindStatsCard.
     */
    private val teamSelectorToggleCache = viewHolderCache?.f22teamSelectionCache ?: throw IllegalArgumentException("Must provide team toggle cache")
    /**
     * Styling is applied before the data check, so a card whose stats are still loading is already
     * themed. With no stats item and a null loader, nothing else happens.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        if (Card.getPlayerGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerGameStatsItem(card)?.let {
                bindStatsCard(it, card)
            }
        }
    }

    fun bindStatsCard(playerGameStats: PlayerGameStats, card: ShadowCard) {
        // The game id is included in the minor analytics type, so each card reports the game it
        // shows.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerGameStats.gameId).let {
            overrideAnalyticsTypeMinor(it)
        }
        val style = card.style
        // Listeners are re-set on each bind so they capture this card's style.
        handleTeamSelection(style)
        // A cached choice for this position wins over the data's default team, so a toggle
        // survives scrolling away and back. Because showSelectedTeamStats also writes the cache, a
        // position that has been bound once with team H or A already has an entry.
        if (teamSelectorToggleCache.containsKey(adapterPosition)) {
            showSelectedTeamStats(PlayerGameStats.SelectedTeam.intToType(teamSelectorToggleCache.getValue(adapterPosition)), card.style)
        } else {
            showSelectedTeamStats(playerGameStats.selectedTeam, card.style)
        }

        homeTeamSelector.text = playerGameStats.homeTeam.name
        awayTeamSelector.text = playerGameStats.awayTeam.name
        // The holder is recycled, so old rows must be removed; otherwise each bind would append
        // another full set of rows.
        awayStatsContainer.removeAllViews()
        homeStatsContainer.removeAllViews()
        // A null or empty team gets the unavailable text in its own container instead of rows.
        populateStatsViews(playerGameStats.awayTeam, awayStatsContainer,card, false,playerGameStats.unavailableText)
        populateStatsViews(playerGameStats.homeTeam, homeStatsContainer ,card, true,playerGameStats.unavailableText)
    }


    /**
     * Builds one horizontal row per stats group. The player column has weight 1.3 and the scroll
     * area has weight 2, so the player column takes about 1.3 / 3.3, roughly 39%, of the width.
     */
    fun populateStatsViews(team: PlayerGameStats.Team?, statsContainer: ViewGroup,card: ShadowCard, isHome: Boolean, unavailableText: String){
        if (team != null && team.gameStats.size > 0 ) {
            team.gameStats.forEach {
                val horizontalWrapper = LinearLayout(context).also { wrapper ->
                    wrapper.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT).also { it.setMargins(0, dpToPixels(20), 0, 0) }
                    wrapper.orientation = LinearLayout.HORIZONTAL
                }
                // There is one click handler per season row, at index i. Both the player cell and
                // every stat cell of row i invoke the same handler, so they share one debounce
                // timer.
                val columnClickListeners = mutableListOf<((View)->Unit)>()
                val playerInfoContainer = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_stats_f22_column, null) as LinearLayout
                playerInfoContainer.layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.3f)
                // The header cell comes first, so player row i lines up with stat cell i in each
                // column below that column's own header.
                playerInfoContainer.addView(getPlayerColumnHeaderView(it.heading,card.style))

                for (i in 0 until it.seasons.size){
                    val stats = it.seasons[i]
                    columnClickListeners.add(PopulateStatsClickHandler(stats,this))
                    // The subtitle is built as "#" + number + " " + positionLong. For example,
                    // number 12 with "Forward" gives "#12 Forward".
                    getPlayerInfoView(stats.name,"#"+stats.number +" "+stats.positionLong,playerInfoContainer,card.style).apply {
                        setOnClickListener {
                            columnClickListeners[i].invoke(it)
                        }
                    }.let {
                        playerInfoContainer.addView(it)
                    }
                }
                horizontalWrapper.addView(playerInfoContainer)

                // The scroll view is added to the wrapper before its content is built, and it
                // holds a single horizontal LinearLayout, which is the one child a
                // HorizontalScrollView allows.
                HorizontalScrollView(context).apply scroll@{
                    layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,2f)

                    horizontalWrapper.addView(this)
                    LinearLayout(context).apply {
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                        orientation = LinearLayout.HORIZONTAL
                        this@scroll.addView(this)
                        // The column range comes from the group's first entry. It starts at
                        // card.startingColumnIndex and stops before that entry's count. For
                        // example, a start of 1 and a count of 5 give columns 1 to 4. If the start
                        // is at or past the count, no stat columns are built.
                        for (statsCount in card.startingColumnIndex until (it[0] as StatsGroup).count){
                            // Each stat column is a vertical layout: the stat name as header, then
                            // one cell per season in season order.
                            inflater.inflate(com.belravel.nhl.sabres.R.layout.card_stats_f22_column, null).let { headerRow ->
                                headerRow as LinearLayout
                                (it[0][statsCount] as SortStat).value.apply {
                                    headerRow.addView(getStatsHeaderView(this,card.style)) // Header is the 1st row
                                }

                                for (i in 0 until it.seasons.size){
                                    // Every season is read at the same statsCount index of its
                                    // first group, so that index names the same stat in every row
                                    // of the column.
                                    getStatsDataView(
                                        (it.seasons[i][0][statsCount] as SortStat).value,
                                        playerInfoContainer,
                                        card.style
                                    ).apply {
                                        setOnClickListener {
                                            columnClickListeners[i].invoke(it)
                                        }
                                    }.let {
                                        headerRow.addView(it)
                                    }
                                }
                                this.addView(headerRow)
                            }
                        }
                    }
                }
                statsContainer.addView(horizontalWrapper)
            }
        } else showNoStatsIndicator(isHome, unavailableText, card.style)
    }

    /**
     * Inflates with the column as parent but without attaching it, so the layout params fit the
     * column and the caller adds the view. Both separators use the card border color.
     */
    fun getPlayerInfoView(player: String, playerPos: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {
        return (inflater.inflate(com.belravel.nhl.sabres.R.layout.card_stats_f22_row_heading, teamsInfoColumn, false) as LinearLayout).also {
            val playerName = it.findViewById(R.id.card_stats_f22_row_heading_player_name) as TextView
            val playerPosition = it.findViewById(R.id.card_stats_f22_row_heading_player_position) as TextView
            val separator = it.findViewById<View>(R.id.card_stats_f22_row_heading_player_separator)
            val separatorForBorder = it.findViewById<View>(R.id.card_stats_f22_player_vertical_seperator)
            separator.setBackgroundColor(style.getCardBorderColor(context))
            separatorForBorder.setBackgroundColor(style.getCardBorderColor(context))

            playerName.text = player
            playerName.setTextColor(style.getCardPrimaryTextColor(context))
            playerPosition.text = playerPos
            playerPosition.setTextColor(style.getCardSecondaryTextColor(context))
        }
    }

    /**
     * Builds the player column's header cell: tinted background, bold text, and 10dp padding on
     * every side except the right.
     */
    fun getPlayerColumnHeaderView(statName: String, style: Style): LinearLayout {
        return LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setPadding(dpToPixels(10), dpToPixels(10), 0, dpToPixels(10))
            it.orientation = LinearLayout.HORIZONTAL
            it.setBackgroundColor(style.getCardPrimaryTintColor(context))

            val header = TextView(context)
            header.setTextColor(style.getCardPrimaryTintTextColor(context))
            header.text = statName
            header.typeface = Typeface.DEFAULT_BOLD
            header.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).also { it.gravity = Gravity.CENTER_VERTICAL }
            it.addView(header)
        }
    }

    /**
     * Builds a stat column header, with its text centered in a vertical layout on the tinted
     * background.
     */
    fun getStatsHeaderView(header: String, style: Style): LinearLayout {
        return LinearLayout(context).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setPadding(dpToPixels(6), dpToPixels(10), dpToPixels(7), dpToPixels(10))
            it.orientation = LinearLayout.VERTICAL
            it.setBackgroundColor(style.getCardPrimaryTintColor(context))
            val statHeader = TextView(context)
            statHeader.text = header
            statHeader.setTextColor(style.getCardPrimaryTintTextColor(context))
            statHeader.typeface = Typeface.DEFAULT_BOLD
            statHeader.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).also { lp->
                lp.gravity = Gravity.CENTER_HORIZONTAL
            }
            statHeader.textAlignment = View.TEXT_ALIGNMENT_CENTER
            it.addView(statHeader)
        }
    }

    /**
     * Builds one stat cell. As in getPlayerInfoView, the parent is used only for layout params;
     * the caller adds the cell.
     */
    fun getStatsDataView(statValue: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {
        return (inflater.inflate(com.belravel.nhl.sabres.R.layout.card_stats_f22_row_data, teamsInfoColumn, false) as LinearLayout).also {
            val stat = it.findViewById(R.id.card_stats_f22_row_player_stat) as TextView
            val separator = it.findViewById<View>(R.id.card_stats_f22_row_player_data_separator)
            separator.setBackgroundColor(style.getCardBorderColor(context))
            stat.text = statValue
            stat.setTextColor(style.getCardPrimaryTextColor(context))
        }
    }

    /**
     * Each click shows one container, hides the other, and restyles both selectors. It stores 1
     * for home or 0 for away under adapterPosition as read at click time. bindStatsCard passes
     * these stored values to intToType.
     */
    fun handleTeamSelection(style: Style) {
        homeTeamSelector.setOnClickListener {
            awayStatsContainer.hide()
            homeStatsContainer.show()
            updateSelectorBackground(style,true)
            teamSelectorToggleCache[adapterPosition] = 1
        }

        awayTeamSelector.setOnClickListener {
            homeStatsContainer.hide()
            awayStatsContainer.show()
            updateSelectorBackground(style,false)
            teamSelectorToggleCache[adapterPosition] = 0
        }
    }

    /**
     * This sets the same visibility, colors and cache value as a selector click.
     */
    fun showSelectedTeamStats(defaultTeam: PlayerGameStats.SelectedTeam, style: Style) {
        when (defaultTeam) {
            PlayerGameStats.SelectedTeam.H -> {
                homeStatsContainer.show()
                awayStatsContainer.hide()
                updateSelectorBackground(style, true)
                teamSelectorToggleCache[adapterPosition] = 1
            }
            PlayerGameStats.SelectedTeam.A -> {
                awayStatsContainer.show()
                homeStatsContainer.hide()
                updateSelectorBackground(style,false)
                teamSelectorToggleCache[adapterPosition] = 0

            }
            else -> {}
        }
    }

    /**
     * Creates two new drawables on each call. The home selector always gets selectedRounding and
     * the away selector always gets unselectedRounding; only the colors swap. GradientDrawable
     * radii come in top-left, top-right, bottom-right, bottom-left pairs. So selectedRounding
     * rounds the right side by 20dp, and unselectedRounding rounds the left side.
     */
    fun updateSelectorBackground(style: Style,isHomeSelected: Boolean){
        with(GradientDrawable()) homeDrawable@{
            shape = GradientDrawable.RECTANGLE
            val roundedRadius = dpToPixels(20)
            val selectedRounding = floatArrayOf(0f, 0f, roundedRadius.toFloat(), roundedRadius.toFloat(),
                                                roundedRadius.toFloat(), roundedRadius.toFloat(),0f ,0f)
            val unselectedRounding = floatArrayOf(roundedRadius.toFloat(), roundedRadius.toFloat(), 0f, 0f,
                0f, 0f,roundedRadius.toFloat() ,roundedRadius.toFloat())
            // The outer drawable, labelled homeDrawable, goes to the home selector; this inner one
            // goes to the away selector. The selected side gets a tint fill, a matching 2dp stroke
            // and tint text. The other side gets the card background, a border-colored stroke and
            // primary text.
            with(GradientDrawable()){
                shape = GradientDrawable.RECTANGLE
                if (isHomeSelected){
                    this@homeDrawable.cornerRadii = selectedRounding
                    this@homeDrawable.setColor(style.getCardPrimaryTintColor(context))
                    this@homeDrawable.setStroke(dpToPixels(2), style.getCardPrimaryTintColor(context))
                    homeTeamSelector.background = this@homeDrawable
                    homeTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))

                    cornerRadii = unselectedRounding
                    setColor(style.getCardBGColor(context))
                    setStroke(dpToPixels(2), style.getCardBorderColor(context))
                    awayTeamSelector.background = this
                    awayTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))
                } else {
                    this@homeDrawable.cornerRadii = selectedRounding
                    this@homeDrawable.setColor(style.getCardBGColor(context))
                    this@homeDrawable.setStroke(dpToPixels(2), style.getCardBorderColor(context))
                    homeTeamSelector.background = this@homeDrawable
                    homeTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))

                    cornerRadii = unselectedRounding
                    setColor(style.getCardPrimaryTintColor(context))
                    setStroke(dpToPixels(2), style.getCardPrimaryTintColor(context))
                    awayTeamSelector.background = this
                    awayTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
                }
            }
        }
    }

    /**
     * Shows the unavailable message in place of rows: 16sp bold text with 10dp padding, centered,
     * added to the home or away container.
     */
    fun showNoStatsIndicator(isHomeTeam: Boolean, text: String, style: Style){
        TextView(context).also {
            it.text = text
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            it.setPadding(
                dpToPixels(10),
                dpToPixels(10),
                dpToPixels(10),
                dpToPixels(10)
            )
            it.setTextColor(style.getCardPrimaryTextColor(context))
            it.typeface = Typeface.DEFAULT_BOLD
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { lp ->
                lp.gravity = Gravity.CENTER_HORIZONTAL
            }
            it.textAlignment = View.TEXT_ALIGNMENT_CENTER

            // Only the chosen team's container gets the message, so the other team's rows are left
            // as they are.
            if (isHomeTeam) { homeStatsContainer.addView(it) }
            else            { awayStatsContainer.addView(it) }
        }
    }

    /**
     * Implements Function1 so it can be stored in the listener list and called from any cell in
     * its row. The player info is built once, when the handler is created.
     */
    private class PopulateStatsClickHandler(stats : PlayerSeasonStats,private val baseViewHolder: BaseViewHolder): Function1<View, Unit> {

        /**
         * Non-null while the 500 ms click window is running.
         */
        private var clickTimer: CountDownTimer? = null

        /**
         * Copies the season stats' player fields into the PlayerInfo that is passed to the
         * launched screen.
         */
        private val playerInfo : DataContainer.PlayerInfo = with(DataContainer.PlayerInfo()){
            playerID = stats.playerId
            playerFirstName = stats.playerFirstName
            playerLastName = stats.playerLastName
            teamId = stats.teamId
            position = stats.positionLong
            playerImage = stats.imageUrlGenerator
            spot = stats.spot
            number = stats.number
            country = stats.country
            this
        }
        override fun invoke(p1: View) {
            // Only a click with no running timer launches anything. A timer with a 500 ms total
            // and a 500 ms interval is started, and onFinish clears it. Further clicks in that
            // window, from any cell in the row, are ignored.
            if (clickTimer == null) {
                clickTimer = object : CountDownTimer(500, 500) {
                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        clickTimer = null
                    }
                }.start()
                // The container holds both the player id and the full player info.
                val dataContainer = DataContainer()
                dataContainer.playerId = playerInfo.playerID
                dataContainer.playerInfo = playerInfo
                (baseViewHolder.cardView.context as YCBaseViewController).apply {
                    if (isAlive) launchActivity(dataContainer, this.javaClass)
                }
            }
        }

    }
}
