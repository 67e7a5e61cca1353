/*
 * Renders one game's box-score stats into a recycled card. bind pulls the BoxScoreData from the
 * card, and bindStatsCard sets the analytics tag, the team logos and the team names, then rebuilds
 * the stats container from scratch. For each stats section it picks four colors from the card
 * style and from whether the viewed team is at home. It then adds one row per stat: a text row, a
 * pair of percent arcs, or a LinearGraphStatView, chosen by the stat's type.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.PercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * Loads Stats cards with style G28
 */
class CardStatsG28ViewHolder(itemView: View, loader: RecyclerViewDataLoader) : BaseStatsViewHolder(itemView, loader) {

    private val awayTeamLogo: ImageView
    private val homeTeamLogo: ImageView
    private val statsContainer: ViewGroup
    private val homeTeamName: TextView
    private val awayTeamName: TextView


    /**
     * Views are looked up once per holder and reused on every bind. The container is found as a
     * LinearLayout but kept only as a ViewGroup, since only removeAllViews and addView are used on
     * it.
     */
    init {
        awayTeamLogo = itemView.findViewById(R.id.card_stats_away_team_logo)
        homeTeamLogo = itemView.findViewById(R.id.card_stats_home_team_logo)
        statsContainer = itemView.findViewById<LinearLayout>(R.id.card_stats_container)
        homeTeamName = itemView.findViewById(R.id.card_stats_home_team_name)
        awayTeamName = itemView.findViewById(R.id.card_stats_away_team_name)
    }

    /**
     * The base binding runs first. If the card carries no game stats item, this holder's views
     * keep whatever the previous bind left in them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // The game id is passed along with the content type, analytics id and carousel position to
        // build the minor type that replaces the holder's default.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))

        // A logo loads only when its URL is non-blank; otherwise the image view keeps its previous
        // drawable. With noPlaceholder, Picasso does not clear the old image while the new one
        // loads.
        if (!LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get()
                    .load(LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                    .noPlaceholder()
                    .into(homeTeamLogo)
        }

        // The away logo follows the same non-blank rule as the home logo.
        if (!LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get()
                    .load(LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                    .noPlaceholder()
                    .into(awayTeamLogo)
        }

        homeTeamName.text = boxScore.homeTeam.name
        awayTeamName.text = boxScore.awayTeam.name

        // Holders are recycled, so rows from the previous card are removed before new ones are
        // added; without this step the rows would pile up across binds.
        statsContainer.removeAllViews()

        boxScore.statsSections.forEach { statList ->

            if (statList.heading.isNotEmpty()) {
                // Every section with a non-empty heading overwrites the single shared title, so
                // the heading of the last such section is the one shown.
                cardStatTitle.text = statList.heading
            }

            val colorOne: Int
            val colorTwo: Int
            val highlightColorOne: Int
            val highlightColorTwo: Int


            // Below, colorOne paints the away side and colorTwo the home side. With opposing
            // colors on and the viewed team at home, the away side gets the away team's primary
            // color and the home side gets the card tint. Both highlights use the tint text color.
            if (card.style.getOpposingTeamColorsEnabled()) {
                if (boxScore.isHome) {
                    colorOne = LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode)
                    colorTwo = card.style.getCardPrimaryTintColor(context)
                    highlightColorOne = card.style.getCardPrimaryTintTextColor(context)
                    highlightColorTwo = card.style.getCardPrimaryTintTextColor(context)
                } else {
                    colorOne = card.style.getCardPrimaryTintColor(context)
                    colorTwo = LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode)
                    highlightColorOne = card.style.getCardPrimaryTintTextColor(context)
                    highlightColorTwo = card.style.getCardPrimaryTintTextColor(context)
                }
            } else {
                // Without opposing colors, the viewed team's side gets the tint and the other side
                // gets the secondary text color. The highlight colors pair up the same way: tint
                // text color for the viewed team, primary text color for the other.
                if (boxScore.isHome) {
                    colorOne = card.style.getCardSecondaryTextColor(context)
                    colorTwo = card.style.getCardPrimaryTintColor(context)
                    highlightColorOne = card.style.getCardPrimaryTextColor(context)
                    highlightColorTwo = card.style.getCardPrimaryTintTextColor(context)
                } else {
                    colorOne = card.style.getCardPrimaryTintColor(context)
                    colorTwo = card.style.getCardSecondaryTextColor(context)
                    highlightColorOne = card.style.getCardPrimaryTintTextColor(context)
                    highlightColorTwo = card.style.getCardPrimaryTextColor(context)
                }
            }

            (0 until statList.stats.size).forEach { i ->

                val stat = statList.stats[i]

                // A blank type is written back into the stat object as FullBar. No case below
                // matches FullBar, so it falls to the graph branch, as any unknown type does.
                if (stat.type.isBlank()) {
                    stat.type = "FullBar"
                }

                when (stat.type) {
                    "Text" -> {
                        // The row is inflated with attachToRoot false, so the addView call below
                        // attaches it exactly once.
                        val view = inflater.inflate(com.belravel.nhl.sabres.R.layout.stat_type_text, statsContainer, false) as LinearLayout
                        val homeView = view.findViewById<TextView>(R.id.box_stat_type_text_home)
                        val awayView = view.findViewById<TextView>(R.id.box_stat_type_text_away)
                        val title = view.findViewById<TextView>(R.id.box_stat_type_text_stat_header)

                        homeView.text = stat.home
                        awayView.text = stat.away
                        homeView.setTextColor(colorTwo)
                        awayView.setTextColor(colorOne)
                        title.text = stat.name
                        title.setTextColor(card.style.getCardPrimaryTextColor(context))

                        statsContainer.addView(view)
                    }
                    "PercentCircle" -> {
                        // A fixed light grey fills the unfilled part of both arcs.
                        val percentBgColor = Color.rgb(230, 231, 232);
                        val view = inflater.inflate(com.belravel.nhl.sabres.R.layout.percent_circle_dual_stat_layout, statsContainer, false) as LinearLayout

                        val homePercentArc = view.findViewById<PercentArcView>(R.id.percent_arc_team_one)
                        val awayPercentArc = view.findViewById<PercentArcView>(R.id.percent_arc_team_two)
                        val title = view.findViewById<TextView>(R.id.percent_circle_title)
                        val awayValueText = view.findViewById<TextView>(R.id.serve_value_team_one)
                        val homeValueText = view.findViewById<TextView>(R.id.serve_value_team_two)

                        title.text = stat.name
                        title.setTextColor(card.style.getCardPrimaryTextColor(context))
                        awayValueText.text = stat.awayValue
                        homeValueText.text = stat.homeValue

                        awayValueText.setTextColor(colorOne)
                        homeValueText.setTextColor(colorTwo)

                        // The first arc is ten dips wide, drawn in colorOne and filled from
                        // awayValue divided by max.
                        homePercentArc.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
                        homePercentArc.setFullColor(colorOne)
                        homePercentArc.setEmptyColor(percentBgColor)

                        var arcValue: Float = 0f
                        // For example, awayValue "45" with max 100 gives 0.45. A value that fails
                        // to parse as a float leaves arcValue at 0 and is only logged.
                        try {
                            arcValue = (stat.awayValue.toFloat() / stat.max)
                        } catch (e: NumberFormatException) {
                            Log.v("G28:", "NumberFormatException " + arcValue + ", " + e)
                        }

                        // When max is 0, the float division gives infinity or NaN instead of
                        // throwing. The percentage is then skipped and the arc keeps its default
                        // fill.
                        if (stat.max != 0F) {
                            homePercentArc.setPercentage(arcValue)
                        }

                        awayPercentArc.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
                        awayPercentArc.setFullColor(colorTwo)
                        awayPercentArc.setEmptyColor(percentBgColor)

                        // arcValue is reset here so that a parse failure for the second arc does
                        // not reuse the first arc's value.
                        arcValue = 0f
                        try {
                            arcValue = (stat.homeValue.toFloat() / stat.max)
                        } catch (e: NumberFormatException) {
                            Log.v("G28:", "NumberFormatException " + arcValue + ", " + e)
                        }
                        if (stat.max != 0F) {
                            awayPercentArc.setPercentage(arcValue)
                        }

                        statsContainer.addView(view)

                    }
                    else -> {
                        // Any other type, FullBar included, becomes a bar built in code with all
                        // four colors. setWillNotDraw(false) lets the view's own onDraw run.
                        val view = LinearGraphStatView(context).apply {
                            enableRoundedCorners()
                            setColors(colorOne, colorTwo, highlightColorOne, highlightColorTwo)
                            setValue(stat, LinearGraphStatView.Type.BOX_SCORE_FLEX, card.style.getCardPrimaryTextColor(context))
                            populate()
                            setWillNotDraw(false)
                        }

                        statsContainer.addView(view)
                    }
                }
            }
        }

    }

    /**
     * Only the team names and the section title follow the primary text color; stat rows keep the
     * colors set during bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        cardStatTitle.setTextColor(color)
    }

}
