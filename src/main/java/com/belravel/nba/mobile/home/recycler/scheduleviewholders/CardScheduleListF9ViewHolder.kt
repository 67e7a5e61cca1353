/*
 * Binds a schedule-list card in a recycler view, with one row per recent game showing the
 * opponent's logo, a home/away marker and the result. bind looks up the card's schedule list. If
 * it is missing, bind asks the optional loader to load data for the card at its adapter position
 * and draws no rows. Otherwise bindScheduleListData rebuilds the rows from scratch. Clicking a row
 * opens the game's clickthrough URL through the URL resolver, or the game stats screen when there
 * is no URL.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.R

/**
 * Class to represent a recycler view card holder for Schedule Lists
 */
class CardScheduleListF9ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    /**
     * Holds the inflated game rows; it is emptied and refilled on every data bind.
     */
    private val scheduleListContainer: ViewGroup
    private val cardTitle: TextView

    init {
        scheduleListContainer = itemView.findViewById(R.id.card_schedule_list_container)
        cardTitle = itemView.findViewById(R.id.card_schedule_list_title)
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // if we don't have the data then get it
        if (Card.getScheduleListItem(card) == null) {
            // With no loader, the card keeps its styling but gets no rows and no new title.
            if (loader != null) {
                loader!!.loadDataFor(card, adapterPosition)
            }
        } else {
            val scheduleList: ScheduleGameList? = Card.getScheduleListItem(card)
            if (scheduleList != null) {
                bindScheduleListData(scheduleList, card)
            }
        }
    }

    /**
     * Bind the relevant game data to our views
     *
     * @param scheduleList the ScheduleGamesList with the info needed to populate the views
     * @param card         the original card object, used for styling
     */
    fun bindScheduleListData(scheduleList: ScheduleGameList, card: ShadowCard) {
        // Clearing first stops rows from a previously bound card from piling up when the holder is
        // reused. An empty game list leaves the container empty and the title as it was.
        scheduleListContainer.removeAllViews()
        if (scheduleList.getLastNGames().size > 0) {
            // The analytics minor type takes the team id from the first game, which is why this
            // sits inside the non-empty check.
            overrideAnalyticsTypeMinor(cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, scheduleList.getLastNGames().get(0).team.id))
            var title = "LAST"
            // For example, 3 games gives "LAST 3 GAMES", while exactly 1 gives "LAST GAME".
            if (scheduleList.getLastNGames().size != 1) {
                title += " " + scheduleList.getLastNGames().size + " GAMES"
            } else {
                title += " GAME"
            }
            cardTitle.text = title
            for (game in scheduleList.getLastNGames()) {
                // Each game gets a freshly inflated row with no parent, and it is attached to the
                // container only at the end of the loop.
                val rowView: ConstraintLayout = inflater!!.inflate(com.belravel.nhl.sabres.R.layout.card_schedule_item_layout, null) as ConstraintLayout
                val opponentName: TextView = rowView.findViewById(R.id.card_schedule_item_opponent_name)
                val opponentLogo: ImageView = rowView.findViewById(R.id.card_schedule_item_opponent_logo)
                val gameResult: TextView = rowView.findViewById(R.id.card_schedule_item_result)
                val vsTextView: TextView = rowView.findViewById(R.id.card_schedule_item_vs_text)
                val separator: View = rowView.findViewById(R.id.card_schedule_item_separator)
                opponentName.text = game.opponent.tricode
                opponentName.setTextColor(card.style.getCardPrimaryTextColor(context))
                val opponentTricode: String = game.opponent.tricode
                val imageURL: String? = LogoFactory.logoUrl(opponentTricode, LogoFactory.BackgroundType.LIGHT)
                // The logo is requested only for a non-blank URL, so otherwise the new row's image
                // stays empty.
                if (imageURL != null && !imageURL.isBlank()) {
                    Picasso.get().load(imageURL.trim()).noPlaceholder().into(opponentLogo)
                }
                // Home games read "vs"; away games read "@ ".
                if (game.home) {
                    vsTextView.text = "vs"
                } else {
                    vsTextView.text = "@ "
                }
                vsTextView.setTextColor(card.style.getCardPrimaryTextColor(context))
                gameResult.text = game.result
                val resultColor: String = game.resultToString
                // The colour comes from resultToString, while the visible text is game.result.
                styleGameResult(gameResult, resultColor)
                separator.setBackgroundColor(card.style.getCardBorderColor(context))
                rowView.setOnClickListener(View.OnClickListener { // launch to resolver if clickthrough URL exists or card detail otherwise
                    if (!TextUtils.isEmpty(game.cardData.clickthroughURL)) {
                        // If no resolver instance exists, the click does nothing.
                        if (YCUrlResolver.get() != null) {
                            YCUrlResolver.get()?.resolveUrl(game.cardData.clickthroughURL, context)
                        }
                    } else {
                        val intent = Intent(context, GameStatsTabActivity::class.java)
                        // The extras use literal string keys, so the stats activity must read the
                        // same keys.
                        intent.putExtra("Game stats tab activity extra game id", game.id)
                        intent.putExtra("Game stats tab activity extra selected type", 3)
                        context.startActivity(intent)
                    }
                })
                scheduleListContainer.addView(rowView)
            }
        }
    }

    /**
     * "W" gives green, "L" gives red, and "T" or any other value gives black.
     */
    fun styleGameResult(gameResult: TextView, result: String) {
        when (result) {
            "W" -> gameResult.setTextColor(Color.GREEN)
            "T" -> gameResult.setTextColor(Color.BLACK)
            "L" -> gameResult.setTextColor(Color.RED)
            else -> gameResult.setTextColor(Color.BLACK)
        }
    }

    /**
     * Only the title is recoloured here; row text colours are set from the card style during the
     * data bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
