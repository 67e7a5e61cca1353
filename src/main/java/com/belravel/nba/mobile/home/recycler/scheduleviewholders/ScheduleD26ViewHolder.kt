/*
 * Fills one schedule card row from a game entry and rebuilds its button strips on every bind. bind
 * pulls the entry out of the ShadowCard, switches between a bye-week layout and a full game
 * layout, and fills date, opponent, broadcast, venue and final-score views. It then inflates new
 * primary and secondary button views plus an optional sponsor row into two containers, clearing
 * them first. Each button opens its link through YCUrlResolver or WebActivity. The two color
 * update overrides recolor only the fixed views found at construction, while inflated button
 * titles get their colors during bind.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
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
import java.util.Locale

/**
 * Views are looked up once in the constructor and kept, so a recycled holder reuses them and each
 * bind must set both the shown and hidden state of anything it touches.
 */
class ScheduleD26ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    private val opponentName: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name)
    private val opponentVsText: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_vs_text)
    private val opponentLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val gameResult: TextView = itemView.findViewById(R.id.card_schedule_new_game_result)
    private val weekText: TextView = itemView.findViewById(R.id.card_schedule_new_week_label)
    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val weekDateInfoSeparator: View = itemView.findViewById(R.id.card_schedule_new_week_date_info_separator)
    private val notificationButton: ImageView = itemView.findViewById(R.id.card_schedule_new_notification_button)
    private val calendarButton: ImageView = itemView.findViewById(R.id.card_schedule_new_calendar_button)
    private val tvIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_tv_icon)
    private val tvText: TextView = itemView.findViewById(R.id.card_schedule_new_tv_text)
    private val radioIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_radio_icon)
    private val radioText: TextView = itemView.findViewById(R.id.card_schedule_new_radio_text)
    private val venueIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_venue_icon)
    private val venueText: TextView = itemView.findViewById(R.id.card_schedule_new_venue_text)
    private val primaryButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val secondaryButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_secondary_buttons_container)
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)

    /**
     * Runs the base bind first, then stops early when the card has no data or no schedule item,
     * leaving the views as the previous bind left them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data == null)
            return

        // A null result skips every update below, including the week label.
        val scheduleItem = Card.getScheduleItem(card)

        if (scheduleItem != null) {
            weekText.text = scheduleItem.weekLabel
            // The separator takes the card border color, which ties it to the card style rather
            // than to the game.
            weekDateInfoSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

            // Handle BYE weeks
            if (scheduleItem.type == ScheduleGame.Type.BYE) {
                // A bye week shows only the indicator and the week label, and hides the game
                // details and the date.
                show(byeWeekIndicator)
                hide(nonByeWeekContainer)
                hide(gameDate)
            }
            else {
                hide(byeWeekIndicator)
                show(nonByeWeekContainer)
                show(gameDate)

                // Formatting failures are caught so a bad date falls back to the raw dateTime
                // string instead of breaking the bind.
                try {
                    if (!scheduleItem.isTBA) {
                        gameDate.text = DateFormatter.formatDate(scheduleItem.dateObject, DateFormatter.DATE_FORMATTER_DOW_MM_DAY_TIME_TZ)
                    } else {
                        gameDate.text = "TBD"
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    gameDate.text = scheduleItem.dateTime
                }

                // The logo is requested on the light background variant and loaded only when the
                // URL is non-blank, and it is trimmed first.
                val opponentLogoUrl = LogoFactory.logoUrl(scheduleItem.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                if (!opponentLogoUrl.isNullOrBlank()) {
                    Picasso.get().load(opponentLogoUrl.trim()).noPlaceholder().into(opponentLogo)
                }

                // The name is lowercased with the device locale before toTitleCase, so all-caps
                // input does not stay all-caps.
                opponentName.text = scheduleItem.opponent.name.lowercase(Locale.getDefault()).toTitleCase()

                // Home games show no prefix, and away games show "AT" before the opponent.
                if (scheduleItem.home) {
                    hide(opponentVsText)
                } else {
                    opponentVsText.text = "AT"
                    show(opponentVsText)
                }

                // TV, radio and venue each toggle their text and icon together, so an icon never
                // appears without its label, and an empty string hides both.
                if (scheduleItem.tv.isNotEmpty()) {
                    tvText.text = scheduleItem.tv
                    show(tvText)
                    show(tvIcon)
                } else {
                    hide(tvText)
                    hide(tvIcon)
                }

                if (scheduleItem.radio.isNotEmpty()) {
                    radioText.text = scheduleItem.radio
                    show(radioText)
                    show(radioIcon)
                } else {
                    hide(radioText)
                    hide(radioIcon)
                }

                if (scheduleItem.venue.isNotEmpty()) {
                    venueText.text = scheduleItem.venue
                    show(venueIcon)
                    show(venueText)
                } else {
                    hide(venueIcon)
                    hide(venueText)
                }

                // Show the final date and score for finished games
                if (scheduleItem.type == ScheduleGame.Type.FINAL) {
                    try {
                        gameDate.text = DateFormatter.formatDate(scheduleItem.dateObject, DateFormatter.DATE_FORMATTER_DOW_MM_DAY_ONLY_SEPARATOR) + " Final"
                    } catch (e: Exception) {
                        DLog.e("Invalid date format in Schedule Card. Using default format", e)
                        gameDate.text = scheduleItem.dateTime
                    }

                    // This team's score comes first, so an away game with home_score 24 and
                    // away_score 17 reads "<result> 17-24", and the same scores at home read
                    // "<result> 24-17".
                    gameResult.text = if (scheduleItem.home) {
                        "${scheduleItem.resultToString} ${scheduleItem.home_score}-${scheduleItem.away_score}"
                    } else {
                        "${scheduleItem.resultToString} ${scheduleItem.away_score}-${scheduleItem.home_score}"
                    }
                    show(gameResult)
                } else {
                    hide(gameResult)
                }
            }

            // A null or empty list hides the container. The container is emptied before filling
            // because the holder is recycled, and old buttons would otherwise pile up across
            // binds.
            if (scheduleItem.buttons?.isNotEmpty() == true) {
                primaryButtonsContainer.removeAllViews()
                show(primaryButtonsContainer)

                for (button: ScheduleGame.Button in scheduleItem.buttons) {
                    val buttonView = LayoutInflater.from(context).inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_d26_button, primaryButtonsContainer, false) as LinearLayout
                    // Zero width with weight 1 gives each button an equal share, so three buttons
                    // each take a third of the row, minus 6dp of margin on each side.
                    val buttonParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    buttonParams.setMargins(UiUtils.dpToPixels(6), 0, UiUtils.dpToPixels(6), 0)
                    buttonView.layoutParams = buttonParams

                    val buttonTitle: TextView = buttonView.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                    val buttonImage: ImageView = buttonView.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                    val buttonParent: ViewGroup = buttonView.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_parent)

                    // Three cases decide the button content: an image with no title, a title with
                    // no image, and everything else. The last case also catches both values blank,
                    // where both views are shown and no image is loaded.
                    if (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                        show(buttonImage)
                        hide(buttonTitle)
                        Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                    } else if (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) {
                        hide(buttonImage)
                        show(buttonTitle)
                        buttonTitle.text = button.Title
                        // A button's own text color wins when set, and otherwise the card's
                        // primary text color is used.
                        if (button.textColor.isNotEmpty()) {
                            buttonTitle.setTextColor(button.getButtonTextcolor(context))
                        } else {
                            buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        }
                    } else {
                        show(buttonImage)
                        show(buttonTitle)
                        buttonTitle.text = button.Title
                        // The 5dp left padding separates the title from the image when both are
                        // shown.
                        buttonTitle.setPadding(UiUtils.dpToPixels(5),0,0,0)
                        if (button.textColor.isNotEmpty()) {
                            buttonTitle.setTextColor(button.getButtonTextcolor(context))
                        } else {
                            buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        }
                        if (!button.imageUrl.isNullOrBlank()) {
                            Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                        }
                    }

                    // A button with a background color uses that color for both styled-drawable
                    // color arguments with 0 as the fourth argument. Otherwise it falls back to
                    // the card background and border colors with 1.
                    if (button.backgroudColor.isNotEmpty()) {
                        buttonParent.background = getStyledRectangleDrawable(
                            GradientDrawable(),
                            button.getButtonBGcolor(context),
                            button.getButtonBGcolor(context),
                            0,
                            5)
                    } else {
                        buttonParent.background = getStyledRectangleDrawable(
                            GradientDrawable(),
                            card.style.getCardBGColor(context),
                            card.style.getCardBorderColor(context),
                            1,
                            5
                        )
                    }
                    buttonParent.setPadding(0, UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))

                    // YC links go through the resolver as PUSH_TOP, and nothing happens when
                    // YCUrlResolver.get() returns null. Any other link opens WebActivity, which
                    // must read the URL under the same extra key.
                    buttonView.setOnClickListener {
                        if (button.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }
                    primaryButtonsContainer.addView(buttonView)
                }
            } else {
                hide(primaryButtonsContainer)
            }

            // The container appears when there are secondary buttons or any sponsor label or
            // image, so a sponsor alone still shows it with no buttons.
            if (scheduleItem.secondaryButtons?.isNotEmpty() == true || scheduleItem.sponsorImageUrl.isNotEmpty() || scheduleItem.sponsorLabel.isNotEmpty()) {
                secondaryButtonsContainer.removeAllViews()
                // The padding is set on each bind because the hidden branch below zeroes it.
                secondaryButtonsContainer.setPadding(0, UiUtils.dpToPixels(8), 0,UiUtils.dpToPixels(16))
                show(secondaryButtonsContainer)

                // orEmpty is needed because the block can be entered for sponsor data alone while
                // secondaryButtons is null.
                for (button: ScheduleGame.Button in scheduleItem.secondaryButtons.orEmpty()) {
                    val buttonView = LayoutInflater.from(context).inflate(com.belravel.nhl.sabres.R.layout.card_schedule_new_d26_secondary_button, secondaryButtonsContainer, false) as LinearLayout
                    // Secondary buttons stack as full-width rows with 16dp side margins, unlike
                    // the weighted primary row.
                    val buttonParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    buttonParams.setMargins(UiUtils.dpToPixels(16), UiUtils.dpToPixels(2), UiUtils.dpToPixels(16), UiUtils.dpToPixels(2))
                    buttonView.layoutParams = buttonParams

                    val buttonTitle: TextView = buttonView.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_title)
                    val buttonImage: ImageView = buttonView.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_image)
                    val buttonParent: ViewGroup = buttonView.findViewById(com.belravel.nhl.sabres.R.id.card_schedule_new_button_parent)

                    // The same three-way image/title choice as the primary buttons applies, but
                    // titles always use the card's primary text color and ignore any per-button
                    // color.
                    if (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                        show(buttonImage)
                        hide(buttonTitle)
                        Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                    } else if (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) {
                        hide(buttonImage)
                        show(buttonTitle)
                        buttonTitle.text = button.Title
                        buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                    } else {
                        show(buttonImage)
                        show(buttonTitle)
                        buttonTitle.text = button.Title
                        buttonTitle.setPadding(UiUtils.dpToPixels(5),0,0,0)
                        buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        if (!button.imageUrl.isNullOrBlank()) {
                            Picasso.get().load(button.imageUrl.trim()).into(buttonImage)
                        }
                    }

                    // Every secondary button gets the same style, with 0 as the first color and a
                    // fixed border color resource, whatever the button's own colors are.
                    buttonParent.background = getStyledRectangleDrawable(GradientDrawable(),
                        0,
                        ContextCompat.getColor(context, com.belravel.nhl.sabres.R.color.nfl_d1_secondary_buttons_border), 1, 5)
                    buttonParent.setPadding(0, UiUtils.dpToPixels(2), 0, UiUtils.dpToPixels(2))

                    // The click handling matches the primary buttons: the resolver for YC links,
                    // and WebActivity for everything else.
                    buttonView.setOnClickListener {
                        if (button.ycUrl.isYCLink()) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }
                    secondaryButtonsContainer.addView(buttonView)
                }

                // Sponsor logo
                if (scheduleItem.sponsorLabel.isNotEmpty() || scheduleItem.sponsorImageUrl.isNotEmpty()) {
                    val views = LayoutInflater.from(context).inflate(com.belravel.nhl.sabres.R.layout.card_schedule_d26_sponsor_layout, secondaryButtonsContainer, false) as ConstraintLayout
                    val textView = views.findViewById<TextView>(com.belravel.nhl.sabres.R.id.card_schedule_new_sponsor_text)
                    val imageView = views.findViewById<ImageView>(com.belravel.nhl.sabres.R.id.card_schedule_new_sponsor_image)

                    // The label and image are toggled independently, so a sponsor may show text
                    // only, image only or both.
                    if (scheduleItem.sponsorLabel.isNotEmpty()) {
                        textView.text = scheduleItem.sponsorLabel
                        textView.setTextColor(card.style.getCardSecondaryTextColor(context))
                        show(textView)
                    } else {
                        hide(textView)
                    }
                    if (scheduleItem.sponsorImageUrl.isNotEmpty()) {
                        Picasso.get().load(scheduleItem.sponsorImageUrl).into(imageView)
                        show(imageView)
                    } else {
                        hide(imageView)
                    }

                    secondaryButtonsContainer.addView(views)

                }
            } else {
                // With nothing to show, the container is emptied and its padding cleared before
                // makeInvisible, so stale buttons from a previous bind cannot reappear.
                secondaryButtonsContainer.removeAllViews()
                secondaryButtonsContainer.setPadding(0, 0, 0,0)
                makeInvisible(secondaryButtonsContainer)
            }
        }
    }

    /**
     * Only the views held as fields are recolored here, and buttons and sponsor text keep the
     * colors chosen during bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        weekText.setTextColor(color)
        gameDate.setTextColor(color)
        opponentName.setTextColor(color)
        tvText.setTextColor(color)
        radioText.setTextColor(color)
        venueText.setTextColor(color)
        byeWeekIndicator.setTextColor(color)
        gameResult.setTextColor(color)
    }

    /**
     * Only the prefix before the opponent name uses the secondary text color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        opponentVsText.setTextColor(color)
    }

    /**
     * Maps the home flag to a prefix: true gives "vs" and false gives "@".
     */
    private fun getVsTextFromGameState(isHome: Boolean): String {
        return if (isHome) {
            "vs"
        } else {
            "@"
        }
    }

}
