/*
 * Shows a game flow chart on a home card. A GameFlowCoordinator is built once per holder, gets
 * detail and score listeners, and starts hidden. On bind, a card without game flow data keeps the
 * chart hidden and asks the loader for it. With data, the coordinator is fed and shown.
 * Preview-state or empty data shows a no-content message, while other data hides it and routes
 * touches on the chart to the coordinator.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.DetailViewGameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowCoordinator
import com.belravel.nba.mobile.gamestats.gameflow.ScoreViewGameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobileapp.R

class CardGameFlowG21ViewHolder(itemView: View, val loader: RecyclerViewDataLoader?, private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    private val mNoContentText: TextView
    private val mGameFlowView: View
    private val coordinator: GameFlowCoordinator
    private val cardTitle: TextView = itemView.findViewById<View>(R.id.card_stats_title) as TextView

    init {
        mNoContentText = itemView.findViewById<View>(R.id.no_content_text) as TextView
        mGameFlowView = itemView.findViewById(R.id.game_flow_view)
        // activityRef is passed through as null when no provider was given.
        coordinator = GameFlowCoordinator(provider?.activityRef, itemView, true)
        coordinator.addListener(DetailViewGameFlowListener(itemView, com.belravel.nhl.sabres.R.id.game_flow_detail_view))
        coordinator.addListener(ScoreViewGameFlowListener(provider?.activityRef, itemView, com.belravel.nhl.sabres.R.id.game_flow_score_view, false))
        coordinator.hideView()
    }

    /**
     * Returning true consumes every event, so the view keeps receiving the move and up events of a
     * gesture after the down event.
     */
    private val mOnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            coordinator.handleTouchEvent(event)
            return true
        }
    }

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        if (Card.getGameFlowItem(card) == null) {
            // Hiding first stops a recycled holder from showing the previous card's chart while
            // data loads.
            coordinator.hideView()
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val game = Card.getGameFlowItem(card)
            game?.let { bindStatsCard(it,card) }
        }
    }

    fun bindStatsCard(data: GameFlowData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType, card.analyticsId, card.carouselPosition, data.id
        ))
        
        cardTitle.text = "GAME FLOW"

        coordinator.setData(data)
        coordinator.showView()
        // When unavailable is null or empty, the message keeps whatever text it already had from
        // the layout or an earlier bind.
        if (data.box_state == BoxScoreData.BoxState.PREVIEW || data.isEmpty()) {
            if (!TextUtils.isEmpty(data.unavailable))
                mNoContentText.text = data.unavailable
            mNoContentText.visibility = View.VISIBLE
        } else {
            mNoContentText.visibility = View.GONE
            // Touch forwarding is attached only in this branch, when there is flow data to
            // interact with.
            mGameFlowView.setOnTouchListener(mOnTouchListener)
        }
    }
}
