/*
 * Shows a card that lists a team's scheduled games, one inflated row per game, inside a recycled
 * list item. bind applies the card style first, then either asks the loader to fetch the schedule
 * when the card has none yet or rebuilds every game row from the list attached to the card. Each
 * row is filled according to the game's type: bye weeks show only a label, final games show the
 * result and score, and other games show date, time and an optional action button. The style hooks
 * at the end recolor the title, header labels and separator from the card's style values.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

/**
 * The loader is nullable; when it is null and the card has no schedule data, bind only applies
 * styling and adds no rows.
 */
class CardScheduleListD20ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Rows are added here during bind and the container is emptied at the start of each bind.
     */
    private val scheduleGamesContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_list_games_container)

    private val cardTitle: TextView = itemView.findViewById(R.id.card_schedule_list_title)
    private val dateLabel: TextView = itemView.findViewById(R.id.card_schedule_list_date_label)
    private val gameLabel: TextView = itemView.findViewById(R.id.card_schedule_list_game_label)

    private val labelsGamesSeparator: View = itemView.findViewById(R.id.card_schedule_list_labels_data_separator)

    /**
     * Styling runs before any data check so the card is colored even while its schedule is still
     * loading.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        if (Card.getScheduleListItem(card) == null) {
            // adapterPosition is passed so the loader can tie the fetched data to this item's
            // place in the list.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getScheduleListItem(card)?.also { scheduleList ->
                bindScheduleListData(scheduleList, card)
            }
        }
    }

    private fun bindScheduleListData(scheduleList: ScheduleGameList, card: ShadowCard) {
        // Holders are recycled, so rows from a previously bound card must be removed before this
        // card's rows are added.
        scheduleGamesContainer.removeAllViews()
        // On an empty list nothing is added, and the analytics and title steps below are skipped.
        if (scheduleList.size > 0) {
            // The analytics value takes its team id from the first entry, which is cast to
            // ScheduleGame.
            overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.getContentType(), card.getAnalyticsId(), card.carouselPosition, (scheduleList[0] as ScheduleGame).team.id))
            // The inner title is used only when the key exists and its value is neither null nor
            // empty; otherwise the fixed default title is shown.
            if(card.additionalCardData.containsKey("innerTitle") && !(card.additionalCardData.get("innerTitle") as CharSequence?).isNullOrEmpty()) {
                cardTitle.text = (card.additionalCardData.get("innerTitle") as CharSequence)
            } else {
                cardTitle.text = ("Upcoming Games")
            }
            for (game in scheduleList) {
                // Inflating with a null parent means the layout's root layout parameters are not
                // applied; addView below gives the row default parameters instead.
                val gameInfoItem: LinearLayout = inflater.inflate(com.belravel.nhl.sabres.R.layout.card_schedule_d20_game_info_layout, null) as LinearLayout
                val opponentName: TextView = gameInfoItem.findViewById(R.id.schedule_game_opponent_name)
                val opponentLogo: ImageView = gameInfoItem.findViewById(R.id.schedule_game_opponent_logo)
                val result: TextView = gameInfoItem.findViewById(R.id.schedule_game_result)
                val vsText: TextView = gameInfoItem.findViewById(R.id.schedule_game_vs_text)
                val week: TextView = gameInfoItem.findViewById(R.id.schedule_game_week)
                val gameDate: TextView = gameInfoItem.findViewById(R.id.schedule_game_date)
                val gameTime: TextView = gameInfoItem.findViewById(R.id.schedule_game_time)
                val separator: View = gameInfoItem.findViewById(R.id.schedule_game_separator)
                val button: LinearLayout = gameInfoItem.findViewById(R.id.schedule_game_button)
                val buttonImage: ImageView = gameInfoItem.findViewById(R.id.schedule_game_button_image)
                val buttonTitle: AutoResizeTextView = gameInfoItem.findViewById(R.id.schedule_game_button_title)
                val byeWeek: TextView = gameInfoItem.findViewById(R.id.schedule_game_bye_week_text)

                // The week label and its color are set for every game type, including bye weeks.
                week.text = game.weekLabel
                week.setTextColor(card.style.getCardPrimaryTextColor(context))
                // A bye week hides the opponent name, button, date and time and shows only the bye
                // label, without any click handling.
                if (game.type === ScheduleGame.Type.BYE) {
                    byeWeek.text = ("Bye Week")
                    byeWeek.setTextColor(card.style.getCardPrimaryTextColor(context))
                    byeWeek.show()
                    opponentName.hide()
                    button.hide()
                    gameDate.hide()
                    gameTime.hide()
                } else {
                    byeWeek.hide()
                    // The name is lowercased first so title casing starts from a uniform case
                    // whatever the source casing.
                    opponentName.text = (game.opponent.name.toLowerCase().toTitleCase())
                    opponentName.show()
                    opponentName.setTextColor(card.style.getCardPrimaryTextColor(context))


                    val imageUrl = LogoFactory.logoUrl(game.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                    // A null or blank logo URL skips loading and leaves the logo view as inflated.
                    if (!imageUrl.isNullOrBlank()) {
                        Picasso.get().load(imageUrl.trim()).noPlaceholder().into(opponentLogo)
                    }

                    // Home games read "VS" and away games read "AT".
                    if (game.home) {
                        vsText.text = ("VS")
                    } else {
                        vsText.text = ("AT")
                    }
                    vsText.setTextColor(card.style.getCardPrimaryTextColor(context))

                    // If formatting the date object throws, the preformatted date and time strings
                    // from the game are shown instead.
                    try {
                        if (game.isTBA) {
                            gameDate.text = ("TBD")
                            gameTime.text = ("TBD")
                        }
                        else {
                            gameDate.text = (DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR))
                            gameTime.text = (DateFormatter.formatDate(game.dateObject, DateFormatter.TIME_FORMATTER_TZ).toUpperCase())
                        }
                    } catch (e: Exception) {
                        DLog.e("Invalid date format in Schedule NFL D4 Card. Using default format", e)
                        gameDate.text = (game.date_formatted)
                        gameTime.text = (game.time_formatted)
                    }
                    separator.setBackgroundColor(card.style.getCardBorderColor(context))

                    // Tapping the row opens the game's clickthrough URL when it has one, otherwise
                    // the game stats screen with this game's id and a selected type of 3; if
                    // YCUrlResolver.get() returns null the URL tap does nothing.
                    gameInfoItem.setOnClickListener {
                        if (!game.cardData.clickthroughURL.isNullOrEmpty()) {
                                YCUrlResolver.get()?.resolveUrl(game.cardData.clickthroughURL, context)
                        } else {
                            val intent = Intent(context, GameStatsTabActivity::class.java)
                            intent.putExtra("Game stats tab activity extra game id", game.id)
                            intent.putExtra("Game stats tab activity extra selected type", 3)
                            context.startActivity(intent)
                        }
                    }

                    // The score lists this team's points first: with home_score 24 and away_score
                    // 17, a home game shows "<result> 24-17" and an away game shows "<result>
                    // 17-24".
                    if (game.type === ScheduleGame.Type.FINAL) {
                        if (game.home) {
                            result.text = (game.resultToString + ' ' + game.home_score + '-' + game.away_score)
                        } else {
                            result.text = (game.resultToString + ' ' + game.away_score + '-' + game.home_score)
                        }
                        result.show()
                        button.hide()
                        result.setTextColor(card.style.getCardPrimaryTextColor(context))
                        gameTime.hide()
                        // For final games the time is hidden and the date line shows the game
                        // state instead.
                        gameDate.text = (game.state)
                    } else {
                        result.hide()
                        // The button stays hidden unless the game has at least one button, in
                        // which case it is shown at the end of that branch.
                        button.hide()
                        gameTime.show()
                        // For a game in progress the state replaces the formatted time set above.
                        if (game.type === ScheduleGame.Type.CURRENT) {
                            gameTime.text = (game.state)
                        }

                        if (game.buttons.size > 0) {
                            // Only the first button in the list is used.
                            val cardButton = game.buttons[0]
                            // Image only shows just the image, title only shows just the title,
                            // and every other case, including both blank, shows both views.
                            if (!cardButton.imageUrl.isNullOrBlank() && cardButton.Title.isNullOrBlank()) {
                                buttonImage.show()
                                buttonTitle.hide()
                                Picasso.get().load(cardButton.imageUrl.trim()).into(buttonImage)
                            } else if (!cardButton.Title.isNullOrBlank() && cardButton.imageUrl.isNullOrBlank()) {
                                buttonImage.hide()
                                buttonTitle.show()
                                buttonTitle.setText(cardButton.Title)
                                buttonTitle.setTextColor(cardButton.getButtonTextcolor(context))
                            } else {
                                buttonImage.show()
                                buttonTitle.show()
                                buttonTitle.setText(cardButton.Title)
                                // The 5dp left padding separates the title from the image when
                                // both are shown.
                                buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                                buttonTitle.setTextColor(cardButton.getButtonTextcolor(context))
                                if (!cardButton.imageUrl.isNullOrBlank()) {
                                    Picasso.get().load(cardButton.imageUrl.trim()).into(buttonImage)
                                }
                            }
                            // A button with its own background color uses that color for both
                            // drawable colors with 0 as the third argument; otherwise the card's
                            // background and border colors are used with 1.
                            if (cardButton.backgroudColor.isNotEmpty()) {
                                button.background =
                                        GradientDrawable().getStyledRectangleDrawable(cardButton.getButtonBGcolor(context), cardButton.getButtonBGcolor(context), 0, 5)
                            } else{
                                button.background =
                                        GradientDrawable().getStyledRectangleDrawable(card.style.getCardBGColor(context), card.style.getCardBorderColor(context), 1, 5)
                            }

                            button.setOnClickListener {

                                // Links recognized by isYCLink go through the resolver with
                                // PUSH_TOP; any other URL opens in WebActivity with its string
                                // form as the extra.
                                if(cardButton.ycUrl.isYCLink) {
                                    YCUrlResolver.get()?.resolveUrl(cardButton.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                                }
                                else {
                                    val intent =
                                            Intent(context, WebActivity::class.java)
                                    intent.putExtra(
                                            "Web activity extra url",
                                            cardButton.ycUrl.toStringUrl()
                                    )
                                    context.startActivity(intent)

                                }
                            }
                            button.show()
                        }
                    }
                }

                // Rows are appended in list order, so the card shows games in the order the list
                // holds them.
                scheduleGamesContainer.addView(gameInfoItem)
            }
        }
    }

    /**
     * Only the title is recolored here; row texts take the primary color from card.style during
     * bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }

    /**
     * The header date and game labels follow the secondary text color after the base class applies
     * its own changes.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        dateLabel.setTextColor(color)
        gameLabel.setTextColor(color)
    }

    /**
     * The separator between the header labels and the rows follows the border color.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        labelsGamesSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * The separator is recolored on this path as well, so it matches the border whether a plain
     * color or a background image is applied.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        labelsGamesSeparator.setBackgroundColor(cardBorderColor)
    }
}
