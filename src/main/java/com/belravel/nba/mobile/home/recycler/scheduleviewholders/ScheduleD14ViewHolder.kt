/*
 * Binds one schedule card's game to its views: a date line, a score line, a live indicator, a
 * bye-week block, a logo area and a single action button. bind takes the game from the card and
 * branches on its type. Each game branch sets the texts, calls addButtons to rebuild the button
 * area and set the card's click action, then calls updateButtonStyling to color the button area
 * and card border for home or away. Every known type sets the visibility of all five toggled
 * views, so nothing from a previously bound item stays visible.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

import java.text.ParseException
import java.util.ArrayList

class ScheduleD14ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    private val dateLineText: TextView = itemView.findViewById(R.id.card_schedule_new_date_line_text)
    private val scoreLineText: TextView = itemView.findViewById(R.id.card_schedule_new_score_line_text)
    private val buttonContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_button_container)
    private val liveIndicator: ImageView = itemView.findViewById(R.id.card_schedule_new_live_indicator)
    /**
     * Shown only for BYE items, which hide the buttons and logos instead.
     */
    private val byeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)
    private val logoContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_logo_container)
    /**
     * Not toggled by bind; it is only recolored in updateCardSecondaryTextColor.
     */
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        // With no data or no schedule item, the method returns before touching any view, so the
        // views keep what the previous bind set.
        card.data ?: return
        val game = Card.getScheduleItem(card) ?: return
        when(game.type) {
            ScheduleGame.Type.CURRENT -> {
                // On ParseException the line falls back to the preformatted date string, so a bad
                // date still shows text instead of failing the bind.
                var dateString: String = try {
                    "${DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR)}"
                }
                catch (e: ParseException) {
                    DLog.e("Invalid date format in Media Card. Using default format", e)
                    "${game.date_formatted}"
                }
                // Away games get " @ " and home games " vs ", giving a date line such as "<date>
                // vs <tricode>".
                dateString += if (!game.home) " @ " else " vs "
                // addButtons sits between the two string steps but never reads or changes
                // dateString.
                addButtons(game.buttons, buttonContainer, card.style, game.home)
                dateString += game.opponent.tricode
                dateLineText.text = dateString

                // Only CURRENT tints the live indicator; the other branches hide it.
                val primaryTintColor = card.style.getCardPrimaryTintColor(context)
                liveIndicator.setColorFilter(primaryTintColor)
                updateButtonStyling(card.style, game.home)
                // For a current game the opponent is already on the date line, so the score line
                // is hidden.
                hide(scoreLineText)
                show(liveIndicator)
                hide(byeWeekContainer)
                show(buttonContainer)
                show(logoContainer)
            }
            ScheduleGame.Type.SCHEDULED -> {
                try {
                    // The TBA check runs first, so a TBA game shows the fixed "TBD" without
                    // formatting dateObject.
                    if(game.isTBA) {
                        dateLineText.text = "TBD"
                    } else {
                        dateLineText.text = DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR)
                    }
                }
                catch (e: ParseException) {
                    DLog.e("Invalid date format in Media Card. Using default format", e)
                    dateLineText.text = game.date_formatted
                }
                // The opponent goes on the score line with no date in front, so the separator has
                // no leading space: "vs <tricode>" at home, "@ <tricode>" away.
                var dateString = if (game.home) "vs " else "@ "
                addButtons(game.buttons, buttonContainer, card.style, game.home)
                dateString += game.opponent.tricode
                scoreLineText.text = dateString
                updateButtonStyling(card.style, game.home)
                show(scoreLineText)
                hide(liveIndicator)
                hide(byeWeekContainer)
                show(buttonContainer)
                show(logoContainer)
            }
            ScheduleGame.Type.FINAL -> {
                var dateString: String = try {
                    "${DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR)}"
                }
                catch (e: ParseException) {
                    DLog.e("Invalid date format in Media Card. Using default format", e)
                    "${game.date_formatted}"
                }

                dateString += if (!game.home) " @ " else " vs "
                addButtons(game.buttons, buttonContainer, card.style, game.home)
                dateString += game.opponent.tricode
                dateLineText.text = dateString
                // A final game shows the date and opponent on the date line and the result on the
                // score line.
                scoreLineText.text = game.result
                updateButtonStyling(card.style, game.home)
                show(scoreLineText)
                hide(liveIndicator)
                hide(byeWeekContainer)
                show(buttonContainer)
                show(logoContainer)
            }
            ScheduleGame.Type.BYE -> {
                // A bye shows only the week label; it adds no buttons and applies no home or away
                // styling.
                dateLineText.text = game.weekLabel
                hide(scoreLineText)
                hide(liveIndicator)
                show(byeWeekContainer)
                hide(buttonContainer)
                hide(logoContainer)
            }
            else -> Log.w("Schedule", "Unknown game type:${game.type}")
        }
    }

    /**
     * One color is applied to all three text views, including the bye-week text that is otherwise
     * shown only for BYE items.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        dateLineText.setTextColor(color)
        scoreLineText.setTextColor(color)
        byeWeekText.setTextColor(color)
    }

    /**
     * Home items use the primary tint and away items the secondary tint, for both the button fill
     * and the card border.
     */
    fun updateButtonStyling(style: Style, isHome: Boolean) {
        if (isHome) {
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            // Only the bottom corners are rounded
            val radius = UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat()
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. The first four zeros keep the top square, and the same pixel
            // radius fills both halves of each bottom corner.
            background.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            background.setColor(style.getCardPrimaryTintColor(context))
            buttonContainer.background = background

            // When the style has a background image, the fill color is 0, a fully transparent ARGB
            // value, so only the width-2 tinted stroke is drawn over the image. The safe call
            // skips this step if container is null.
            if (style.cardBackgroundImageUrl.isNotEmpty()) {
                container?.background = getStyledRectangleDrawable(GradientDrawable(), 0, style.getCardPrimaryTintColor(context), 2, style.cardCornerRadius.radiusInDp)
            } else {
                container?.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardPrimaryTintColor(context), 2, style.cardCornerRadius.radiusInDp)
            }
        } else {
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            // Only the bottom corners are rounded
            val radius = UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).toFloat()
            background.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            background.setColor(style.getCardSecondaryTintColor(context))
            buttonContainer.background = background

            if (style.cardBackgroundImageUrl.isNotEmpty()) {
                container?.background = getStyledRectangleDrawable(GradientDrawable(), 0, style.getCardSecondaryTintColor(context), 2, style.cardCornerRadius.radiusInDp)
            } else {
                container?.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardSecondaryTintColor(context), 2, style.cardCornerRadius.radiusInDp)
            }
        }
    }

    /**
     * Only the first button is ever shown or used for the click action. An empty list clears and
     * hides the container.
     */
    fun addButtons(buttons: ArrayList<ScheduleGame.Button>, buttonsContainer: ViewGroup, style: Style, isHome: Boolean) {
        if (buttons.size > 0) {
            // Clearing first keeps a rebind from stacking a new button on top of the old one.
            buttonsContainer.removeAllViews()
            show(buttonsContainer)
            // The expression is true when imageUrl is null or blank. Such buttons become bold
            // centered text, and the rest become a 40 by 25 dp image loaded with Picasso.
            if(buttons[0].imageUrl?.isBlank() != false) {
                val button = TextView(context)
                val paramsButtonText = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                paramsButtonText.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                button.setLayoutParams(paramsButtonText)
                button.setTypeface(null, Typeface.BOLD)
                button.text = buttons[0].Title
                // On home items the container is filled with the primary tint, so the text uses
                // the card background color to stand out against it.
                if(isHome) {
                    button.setTextColor(style.getCardBGColor(context))
                } else {
                    button.setTextColor(style.getCardPrimaryTextColor(context))
                }
                buttonsContainer.addView(button)
            } else {
                val button = ImageView(context)
                val paramsButtonImage = RelativeLayout.LayoutParams(UiUtils.dpToPixels(40), UiUtils.dpToPixels(25))
                paramsButtonImage.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                button.setLayoutParams(paramsButtonImage)
                Picasso.get().load(buttons[0].imageUrl).into(button)
                buttonsContainer.addView(button)
            }

            // The click action is set on the whole card and captures this buttons list. Links that
            // pass isYCLink go through YCUrlResolver with PUSH_TOP, and nothing opens if
            // YCUrlResolver.get() returns null. Any other link opens WebActivity with the URL
            // string as an intent extra.
            setCardOnClickAction {
                if (buttons[0].ycUrl.isYCLink()) {
                    YCUrlResolver.get()?.resolveUrl(buttons[0].ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                } else {
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("Web activity extra url", buttons[0].ycUrl.toStringUrl())
                    context.startActivity(intent)
                }
            }

        } else {
            buttonsContainer.removeAllViews()
            hide(buttonsContainer)
        }
    }

}
