/*
 * Binds one schedule card to its row views. It pulls the schedule item out of the ShadowCard,
 * fills names, records, scores, clock and broadcast text, and formats the start time; for BYE
 * items it also loads the team logo and record. showHideViewsForGameState then picks which views
 * are visible for the game type. The button row is rebuilt from the item's buttons, and each
 * button opens its link either through YCUrlResolver or in WebActivity. Because the holder is
 * reused, any text or visibility a bind does not touch stays as the previous bind left it.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

/**
 * Looks up every view once at construction, so bind only writes into cached references.
 */
class ScheduleH10ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container);
    private val liveStateIcon: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_state_info)
    private val gameQuarter: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_quarter)
    private val gameClock: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_clock)
    private val homeScore: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_score)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_score)
    /**
     * byeweekContainer and nonByeWeekContainer are always set to opposite states by every named
     * branch of showHideViewsForGameState.
     */
    private val byeweekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val homeTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_record)
    private val liveIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_live_indicator)
    private val finalStateIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_final_indicator)
    private val teamsInfo: TextView = itemView.findViewById(R.id.card_schedule_new_team_names)
    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val gameTime: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_time)
    private val radioInfo: TextView = itemView.findViewById(R.id.card_schedule_new_radio_info)
    private val tvInfo: TextView = itemView.findViewById(R.id.card_schedule_new_tv_info)
    private val gameVenue: TextView = itemView.findViewById(R.id.card_schedule_new_venue)

    /**
     * Filled and shown only in the BYE path of bind, and only when the team's record is non-empty.
     */
    private val byeWeekTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_record)



    /**
     * Runs the base bind first. It returns early without touching any view when the card has no
     * data or no schedule item, so a reused holder keeps its previous content in that case.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card);

        card.data ?: return
        val scheduleItem = Card.getScheduleItem(card) ?: return

        // The item describes the game from the followed team's side, so these lines put the home
        // side in team and the away side in opponent. Example: with home=false, team BUF and
        // opponent TOR, they give team=TOR and opponent=BUF.
        val team = if (scheduleItem.home) scheduleItem.team.tricode else scheduleItem.opponent.tricode
        val opponent = if (scheduleItem.home) scheduleItem.opponent.tricode else scheduleItem.team.tricode

        // Records follow the same home/away swap, so homeTeamRecord gets the home side's record.
        val teamRecord = if (scheduleItem.home) scheduleItem.team.record else scheduleItem.opponent.record
        val opponentRecord = if (scheduleItem.home) scheduleItem.opponent.record else scheduleItem.team.record


        // Written as away @ home, e.g. "BUF @ TOR" for the example above. The text is left
        // unchanged if either tricode is empty.
        if (team.isNotEmpty() && opponent.isNotEmpty()) {
            teamsInfo.text = "$opponent @ $team"
        }


        // An empty record leaves the view's current text in place rather than clearing it.
        if (!TextUtils.isEmpty(teamRecord)) {
            homeTeamRecord.text = teamRecord
        }

        if (!TextUtils.isEmpty(opponentRecord)) {
            awayTeamRecord.text = opponentRecord
        }
        gameDate.text = scheduleItem.scheduleHeader
        tvInfo.text = scheduleItem.tv
        radioInfo.text = scheduleItem.radio
        gameVenue.text = scheduleItem.venue;
        gameQuarter.text = scheduleItem.quarterShortHand
        gameClock.text = scheduleItem.clock
        homeScore.text = scheduleItem.home_score;
        awayScore.text = scheduleItem.away_score

        // isTBA takes precedence over any date. Otherwise the date object is formatted as a time
        // with zone, and if formatting throws any exception, the raw dateTime string is shown
        // instead.
        try {
            if (scheduleItem.isTBA) {
                gameTime.text = "TBD"
            } else {
                gameTime.text = DateFormatter.formatDate(scheduleItem.dateObject, DateFormatter.TIME_FORMATTER_TZ);
            }
        } catch (e: Exception) {
            DLog.e("Invalid date format in Schedule Card. Using default format", e)
            gameTime.text = scheduleItem.dateTime
        }


        // Only BYE items get a logo and record in the bye-week container. The logo load is skipped
        // when LogoFactory returns null or blank, and it is drawn without a placeholder.
        if (scheduleItem.type == ScheduleGame.Type.BYE) {
            val logoUrl: String? = LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT)
            if (!logoUrl.isNullOrBlank()) {
                Picasso.get().load(LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT).trim()).noPlaceholder().into(byeWeekLogo);
            }

            if (scheduleItem.team.record.isNotEmpty()) {
                byeWeekTeamRecord.text =  scheduleItem.team.record
                byeWeekTeamRecord.show()
            }

        }






        // Runs after all text is set, so visibility depends only on the type. Views hidden for
        // this type still hold the values written above.
        showHideViewsForGameState(scheduleItem.type);


        // Null and empty button lists both hide the row. Otherwise the container is emptied first
        // because the holder is recycled; without removeAllViews, each bind would append another
        // set of buttons.
        if (scheduleItem.buttons != null && scheduleItem.buttons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()
            for(button in scheduleItem.buttons) {

                // Inflated without attaching, so its layout params can be replaced before addView
                // at the end of the loop.
                var holder = LayoutInflater.from(getContext()).inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout


                // Zero width with weight 1 makes the buttons split the row width equally, each
                // with 15dp side margins.
                val params = LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                params.setMargins(UiUtils.dpToPixels(15), 0, UiUtils.dpToPixels(15), 0)
                holder.layoutParams = params;
                var buttonTitleView = holder.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                val buttonIconView = holder.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                val buttonSeparatorView = holder.findViewById<View>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_separator)
                val buttonHolderView = holder.findViewById<ViewGroup>(com.belravel.nhl.sabres.R.id.card_schedule_new_button_holder)
                // The separator is hidden for every button.
                buttonSeparatorView.hide()
                val buttonIconUrl = button.imageUrl
                val buttonIconTitle = button.Title

                // Icon only, title only, or icon with title
                if (!buttonIconUrl.isNullOrBlank() && (buttonIconTitle.isNullOrBlank())) {
                    buttonIconView.show()
                    buttonTitleView.hide()
                    Picasso.get().load(buttonIconUrl.trim()).into(buttonIconView);
                } else if (!buttonIconTitle.isNullOrBlank() && (buttonIconUrl.isNullOrBlank())) {
                    buttonIconView.hide()
                    buttonTitleView.show()
                    buttonTitleView.text = button.Title
                    buttonTitleView.setTextColor(card.style.getCardPrimaryTextColor(context))
                } else if (!buttonIconTitle.isNullOrBlank() && (!buttonIconUrl.isNullOrBlank())) {
                    buttonIconView.show()
                    buttonTitleView.show()
                    buttonTitleView.text = button.Title
                    // The 5dp left padding keeps the title clear of the icon; it is only set when
                    // both are shown.
                    buttonTitleView.setPadding(UiUtils.dpToPixels(5),0,0,0)
                    buttonTitleView.setTextColor(card.style.getCardPrimaryTextColor(context))
                    Picasso.get().load(buttonIconUrl.trim()).into(buttonIconView);
                }

                // Links that pass isYCLink go to the resolver; if YCUrlResolver.get() returns
                // null, the click does nothing. All other links open WebActivity with the URL
                // string under the extra key given here.
                holder.setOnClickListener {
                    if (button.ycUrl.isYCLink()) {
                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else  {
                        val extra = button.ycUrl.toStringUrl()
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", extra)
                        context.startActivity(intent);
                    }
                }

                // Each button gets a rectangle in the card's background and border colors, plus
                // 10dp padding on every side.
                buttonHolderView.background = GradientDrawable().getStyledRectangleDrawable(card.style.getCardBGColor(context), card.style.getCardBorderColor(context), 1, 0)
                buttonHolderView.setPadding(UiUtils.dpToPixels(10)  , UiUtils.dpToPixels(10), UiUtils.dpToPixels(10),UiUtils.dpToPixels(10))
                buttonsContainer.addView(holder)

            }
        } else {
            buttonsContainer.hide()
        }

    }

    /**
     * Each state sets only the views it cares about. Views it skips keep whatever visibility an
     * earlier bind gave them, e.g. after a BYE bind, teamsInfo stays as BYE left it.
     */
    fun showHideViewsForGameState(type: ScheduleGame.Type) {
        // Types not listed fall to the empty else branch and change no visibility.
        when (type) {
            // Pregame state: records, broadcast info and start time are visible, while scores and
            // the live and final indicators are hidden.
            ScheduleGame.Type.SCHEDULED -> {
                radioInfo.show()
                tvInfo.show()
                awayScore.hide()
                homeScore.hide()
                awayTeamRecord.show()
                homeTeamRecord.show()
                finalStateIndicator.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()

                teamsInfo.show()
                gameVenue.show()
                liveStateIcon.hide()
                gameTime.show()
                gameDate.show()
             }
            // Shows the final indicator with scores, and hides records, broadcast info and start
            // time.
            ScheduleGame.Type.FINAL -> {
                radioInfo.hide()
                tvInfo.hide()
                awayTeamRecord.hide()
                homeTeamRecord.hide()
                awayScore.show()
                homeScore.show()
                finalStateIndicator.show()
                gameVenue.show()
                teamsInfo.show()
                liveStateIcon.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                gameTime.hide()
                gameDate.show()
            }
            // BYE does not touch teamsInfo, scores, records, venue or the live icon, so their own
            // visibility stays from the previous bind. The whole non-bye container is hidden,
            // though.
            ScheduleGame.Type.BYE -> {
                byeweekContainer.show()
                nonByeWeekContainer.hide()
                tvInfo.hide()
                radioInfo.hide()
                gameDate.hide()
                gameTime.hide()
            }
            // CURRENT is the only state that shows liveStateIcon. Like FINAL, it shows scores
            // instead of records, but it keeps TV and radio visible.
            ScheduleGame.Type.CURRENT -> {
                radioInfo.show()
                tvInfo.show()
                teamsInfo.show()
                awayTeamRecord.hide()
                homeTeamRecord.hide()
                awayScore.show()
                homeScore.show()
                finalStateIndicator.hide()
                gameVenue.show()
                liveStateIcon.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                gameTime.hide()
                gameDate.show()
            }
            else -> {}
        }
    }

    /**
     * Applies the primary color to every text view except liveIndicator, radioInfo and tvInfo,
     * which take the secondary color below. Button titles get their color in bind instead.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        gameDate.setTextColor(color)
        gameTime.setTextColor(color)
        teamsInfo.setTextColor(color)
        finalStateIndicator.setTextColor(color)
        gameVenue.setTextColor(color)
        awayScore.setTextColor(color)
        homeScore.setTextColor(color)
        gameQuarter.setTextColor(color)
        gameClock.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        homeTeamRecord.setTextColor(color)
        byeWeekTeamRecord.setTextColor(color)
        byeWeekText.setTextColor(color)

    }

    /**
     * Only the live indicator and the two broadcast lines use the secondary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        liveIndicator.setTextColor(color)
        radioInfo.setTextColor(color)
        tvInfo.setTextColor(color)
    }
}
